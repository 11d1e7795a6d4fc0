/*
 * Holds a launchable application's title, icon and start intent, with equality defined by the
 * title plus the launched activity's class name.
 */
package mellerex.edu.sdk;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * Represents an application in a system.
 */
class ApplicationInfo
{

	/**
	 * The application name.
	 */
	CharSequence title;

	/**
	 * The intent used to start the application.
	 */
	Intent intent;

	Drawable icon;

	boolean filtered;

	/**
	 * Builds a MAIN/LAUNCHER intent aimed at the given component with the given flags; equals and
	 * hashCode need this called first, as both read the intent's component.
	 */
	final void setActivity(ComponentName className, int launchFlags)
	{
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		intent.setFlags(launchFlags);
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) { return true; }
		if (!(o instanceof ApplicationInfo)) { return false; }

		final ApplicationInfo that = (ApplicationInfo) o;

		return this.title.equals(that.title)
				&& this.intent.getComponent().getClassName().equals(that.intent.getComponent().getClassName());
	}

	/**
	 * Combines the same two values that equals compares, so equal instances hash alike.
	 */
	@Override
	public int hashCode()
	{
		int result;
		result = (title != null ? title.hashCode() : 0);
		final String name = intent.getComponent().getClassName();
		result = 31 * result + (name != null ? name.hashCode() : 0);
		return result;
	}
}
