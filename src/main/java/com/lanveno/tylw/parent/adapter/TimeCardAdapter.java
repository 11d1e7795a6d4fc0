/*
 * Lists time-period entries in a RecyclerView, each card showing a start–end range, a day summary
 * and an on/off switch, with an edit mode that reveals a delete button. Indexes in mDataList are
 * shifted by the base adapter's header count whenever a change is notified, so list index 0 is
 * adapter position getHeaderCount(). Delete taps and switch flips go to IActionListener with an
 * action type, a value and the holder's position, so the listener must be set before any card is
 * tapped. Toggling edit mode records the visible range so that only on-screen cards animate the
 * change.
 */
package com.lanveno.tylw.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.holder.TimeCardViewHolder;
import com.lanveno.tylw.parent.entity.TimeFamilyEntity;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.view.recycler.BaseLinearManager;
import com.melsarel.library.view.recycler.BaseUltraAdapter;
import com.melsarel.library.view.recycler.BaseViewHolder;
import com.melsarel.library.view.swb.SwitchButton;

import java.util.ArrayList;

public class TimeCardAdapter extends BaseUltraAdapter<TimeCardViewHolder> {

	/**
	 * Action types passed to IActionListener: a delete is reported with value -1, a switch with
	 * ACTION_VALUE_OPEN or ACTION_VALUE_CLOSE.
	 */
	public static final int ACTION_TYPE_DEL = 1;
	public static final int ACTION_TYPE_SWITCH = 2;

	public static final int ACTION_VALUE_OPEN = 1;
	public static final int ACTION_VALUE_CLOSE = 2;

	private BaseViewHolder.OnItemClick mItemClick;
	private BaseViewHolder.OnItemLongClick mItemLongClick;
	private IActionListener mActionListener;
	private ArrayList<TimeFamilyEntity> mDataList;

	private boolean mInEdit;
	private BaseLinearManager mLayoutMgr;
	private String mStrEveryday;
    private String mStrBusyDay;
    private String mStrWeekend;
	private String[] mStrWeeks;

	/**
	 * Visible adapter-position range captured by the last real toggleEdit; while both stay -1,
	 * noAnimation is true for every position 0 or above.
	 */
	private int mCurFirstPos = -1;
	private int mCurLastPos = -1;
	/**
	 * Copied into a holder only when it is created, so a change after holders exist reaches only
	 * newly created ones.
	 */
	private boolean mAbleEdit = true; // 可编辑
	/**
	 * While true, switch flips are undone and a toast is shown instead of reporting to the
	 * listener.
	 */
	private boolean mInRefresh; // 处于刷新中..
	private Context mContext;

	public interface IActionListener {
		public void onAction(View view, int actionType, int actionValue, int position);
	}

	public TimeCardAdapter(Context context, BaseLinearManager layoutMgr, ArrayList<TimeFamilyEntity> dataList) {
		mContext = context;
		mLayoutMgr = layoutMgr;
		mDataList = dataList;
		mStrWeeks = mContext.getResources().getStringArray(R.array.arr_simple_weekday2);
		mStrEveryday = mContext.getString(R.string.str_everyday);
		mStrBusyDay = mContext.getString(R.string.str_workday);
		mStrWeekend = mContext.getString(R.string.str_weekday);
	}

	public boolean inEdit() {
		return mInEdit;
	}
	
	public void enableEdit(boolean enable) {
		mAbleEdit = enable;
	}

	public void setInRefresh(boolean inRefresh) {
		mInRefresh = inRefresh;
	}

	public ArrayList<TimeFamilyEntity> getDatalist() {
		return mDataList;
	}

	/**
	 * Looks the entity up by id, removes it and notifies at the header-shifted position; returns
	 * false without any change when no entity has that id.
	 */
	public boolean onRemove(int id) {
		int pos = getPositonById(id);
		if (pos == -1) {
			return false;
		} else {
			mDataList.remove(pos);
			notifyItemRemoved(getHeaderCount() + pos);
			return true;
		}
	}

	/**
	 * New entries go to the front of the list, which is adapter position getHeaderCount() once
	 * headers are counted.
	 */
	public boolean onAdd(TimeFamilyEntity entity) {
		if(mDataList == null) {
			mDataList = new ArrayList<TimeFamilyEntity>();
		}
		mDataList.add(0, entity);
		notifyItemInserted(getHeaderCount());
		return true;
	}

	/**
	 * Copies days, times, opts and status into the existing entity so the list keeps the same
	 * object, then rebinds only that row; false when the id is not present.
	 */
	public boolean onModify(TimeFamilyEntity entity) {
		int pos = getPositonById(entity.getId());
		if (pos == -1) {
			return false;
		} else {
			TimeFamilyEntity entityOld = mDataList.get(pos);
			entityOld.setDays(entity.getDays());
			entityOld.setEndTime(entity.getEndTime());
			entityOld.setStartTime(entity.getStartTime());
			entityOld.setOpts(entity.getOpts());
			entityOld.setStatus(entity.getStatus());
			notifyItemChanged(getHeaderCount() + pos);
			return true;
		}
	}
	
	public TimeFamilyEntity getEntityById(int id) {
		if (mDataList != null && mDataList.size() >= 1) {
			for (TimeFamilyEntity entity : mDataList) {
				if (entity.getId() == id) {
					return entity;
				}
			}
		}
		return null;
	}

	/**
	 * Linear scan returning the index in mDataList, not the adapter position; -1 for a null or
	 * empty list or an unknown id.
	 */
	public int getPositonById(int id) {
		if (mDataList != null && mDataList.size() >= 1) {
			int length = getCount();
			for (int i = 0; i < length; i++) {
				int itemId = mDataList.get(i).getId();
				if (itemId == id) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Replaces the list reference without copying it and redraws every row.
	 */
	public void updateList(ArrayList<TimeFamilyEntity> datalist) {
		mDataList = datalist;
		notifyDataSetChanged();
	}

	/**
	 * Does nothing when the mode is unchanged; otherwise the visible range is captured before
	 * notifying, so the rebinds that follow can tell on-screen cards from off-screen ones.
	 */
	public void toggleEdit(boolean inEdit) {
		if (mInEdit != inEdit) {
			mInEdit = inEdit;
			mCurFirstPos = mLayoutMgr.findFirstVisibleItemPosition();
			mCurLastPos = mLayoutMgr.findLastVisibleItemPosition();
			notifyItemRangeChanged(0, getItemCount());
		}
	}

	public void setActionListener(IActionListener actionListener) {
		mActionListener = actionListener;
	}

	public void setItemClick(BaseViewHolder.OnItemClick itemClick) {
		mItemClick = itemClick;
	}

	public void setItemLongClick(BaseViewHolder.OnItemLongClick itemLongClick) {
		mItemLongClick = itemLongClick;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public void onBindHolder(final TimeCardViewHolder holder, int position) {
		TimeFamilyEntity entity = mDataList.get(position);
		holder.tvTime.setText(getTimeAndMode(entity));
		holder.tvDay.setText(getDays(entity));
		// A status of 1 shows the switch on; any other value shows it off.
		holder.btnSwitch.setChecked(entity.getStatus() == 1, false);
		holder.toggleEdit(mInEdit, noAnimation(position));
		holder.lastPosition = position;
	}

	@Override
	public TimeCardViewHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		View view = inflater.inflate(R.layout.item_time_card, viewGroup, false);

		final TimeCardViewHolder holder = new TimeCardViewHolder(view, mItemClick, mItemLongClick);
		holder.ableEdit = mAbleEdit;
		// Listeners are attached once per holder and read holder.getPosition() when fired, so they
		// report the row the holder shows at that moment rather than the one it was created for.
		holder.ibDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActionListener.onAction(v, ACTION_TYPE_DEL, -1, holder.getPosition());
			}
		});
		
		holder.btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The switch is set back to its previous state, so the visible state stays in step
				// with the unchanged entity while a refresh runs.
				if (mInRefresh) {
					((SwitchButton) buttonView).setChecked(!isChecked, false);
					ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.tips_in_refresh));
					return;
				}
				int value = isChecked ? ACTION_VALUE_OPEN : ACTION_VALUE_CLOSE;
				mActionListener.onAction(buttonView, ACTION_TYPE_SWITCH, value, holder.getPosition());
			}
		});
		return holder;
	}

	private String getTimeAndMode(TimeFamilyEntity entity) {
		return entity.getStartTime() + "—" + entity.getEndTime();
	}

	/**
	 * Compares each character of days with the same index of three seven-character patterns, and
	 * each '1' also appends that weekday name. Matching a pattern at all seven places gives the
	 * everyday, workday or weekend label; otherwise the collected names are returned without the
	 * trailing comma. Example: "0101000" collects names 1 and 3, matches the workday pattern at 4
	 * places and the weekend one at 3, so the result is those two names joined by a comma.
	 */
	private String getDays(TimeFamilyEntity entity) {
		String result = "";
		int flagEvery = 0, flagWorkday = 0, flagWeekend = 0;
		String every = "1111111";
		String workday = "0111110";
		String weekend = "1000001";
		String days = entity.getDays();
		int length = days.length();
		for (int i = 0; i < length; i++) {
			char key = days.charAt(i);
			if (key == every.charAt(i)) {
				flagEvery++;
				result += mStrWeeks[i] + ",";
			}
			if (key == workday.charAt(i)) {
				flagWorkday++;
			}
			if (key == weekend.charAt(i)) {
				flagWeekend++;
			}
		}
		if (flagEvery == 7) {
			result = mStrEveryday;
		} else if (flagWorkday == 7) {
			result = mStrBusyDay;
		} else if (flagWeekend == 7) {
			result = mStrWeekend;
		} else if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }
		return result;
	}
	
	/**
	 * Shifts the data position by the header count and checks it against the range from
	 * toggleEdit; with a range of 2 to 5 and one header, data position 0 (adapter 1) skips
	 * animation while data position 3 (adapter 4) animates.
	 */
	private boolean noAnimation(int pos) {
		pos += getHeaderCount();
		return pos < mCurFirstPos || pos > mCurLastPos;
	}

}
