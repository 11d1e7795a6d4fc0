/*
 * Keeps a local table of guide entries in step with the server and caches their pictures.
 * syncGuide runs getGuide in a background call, which replaces the whole table with the server
 * list. It then runs loadAllRes in the post call, which starts a download for the picture of each
 * stored entry. Each finished download writes its save path back to the entry whose URL matches.
 * getCurrentGuide looks up the entry for the current service time, formatted as a date-time
 * string.
 */
package com.lanveno.tylw.parent.control;

import android.content.Context;

import com.lanveno.tylw.parent.dao.GuideDao;
import com.lanveno.tylw.parent.entity.GuideEntity;
import com.lanveno.tylw.parent.factory.GuideFactory;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadFileState;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.interfaces.CompleteListener;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.image.ImageFileCache;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.control.ServiceFileControl;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GuideControl {

	public GuideEntity getCurrentGuide(Context context){
		GuideDao guideDao = new GuideDao(context);
		GuideEntity guideEntity = guideDao.queryByDatetime( DateTimeUtil.dateConvertDateTimeString( LibCommonUtil.getServiceTimeOfLocal(context)) );
		return guideEntity;
	}

	public void syncGuide(final Context ctx) {

		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				// The return value is ignored, and the post call runs loadAllRes whether or not
				// the fetch succeeded, so it downloads whatever the table holds at that point.
				getGuide(ctx);
				return null;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				loadAllRes(ctx);
			}
		}, null);
	}

	public  void getGuide(Context context){
		Map<String, Object> ret = new GuideFactory().getGuide(context, OemConstantSharedPreference.getOemType(context));
		if(RetStatus.isAccessServiceSucess(ret)){
			@SuppressWarnings("unchecked")
			ArrayList<GuideEntity> guideEntities = (ArrayList<GuideEntity>) ret.get("list");
			if(guideEntities!=null){
				for(GuideEntity entity : guideEntities){
					// Relative picture paths are turned into full service paths before saving;
					// entries with an empty path are stored as they are.
					if(!StringUtil.isEmpty(entity.getPicUrl())) {
						entity.setPicUrl(ServiceFileControl.getServiceFilePath(context, entity.getPicUrl()));
					}
				}
				GuideDao guideDao = new GuideDao(context);
				// The table is cleared before insertion, so if addAll throws, the exception is
				// only printed and the old rows are already gone.
				guideDao.clear();
				try {
					guideDao.addAll(guideEntities);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	private void loadAllRes(Context context) {
		GuideDao guideDao = new GuideDao(context);
		List<GuideEntity> listDB = guideDao.getAll();
		for(GuideEntity guideEntity: listDB){
			DownloadEntity downloadEntity = getDownloadEntity(context,guideEntity);
			DownloadTaskManager.getInstance(context).startDownloadEntitys(downloadEntity,getCompleteListener(context));
		}
	}

	private CompleteListener getCompleteListener(final Context context) {
		CompleteListener mCompleteListener = new CompleteListener() {
			@Override
			public void onPostExecute(DownloadFileState state){
				switch ( state.state ){
					// download finished
					case 2:

						String strSavePath = state.savePath;
						GuideDao guideDao = new GuideDao(context);
						// The lookup key is the URL the download was started with, so a row is
						// updated only if its stored URL equals that value.
						GuideEntity guideEntity = guideDao.queryByUrl(state.dataEntity.getUrl());
						if(guideEntity!=null) {
							guideEntity.setSavePath(strSavePath);
							guideDao.updateByUrl(guideEntity);
						}
						break;

				}
			}
		};
		return mCompleteListener;
	}

	/**
	 * Returns null when the entity is null or has no picture URL. Otherwise it returns an entity
	 * whose URL has been passed through getServiceFilePath again, with the memory flag set to 0
	 * and the image cache directory as the save folder.
	 */
	private DownloadEntity getDownloadEntity(Context context, GuideEntity guideEntity) {
		DownloadEntity entity = null;
		if(guideEntity!=null){
			String strPicUrl = guideEntity.getPicUrl();
			if(!StringUtil.isEmpty(strPicUrl)){
				strPicUrl = ServiceFileControl.getServiceFilePath(context,strPicUrl);
				entity = new DownloadEntity();
				entity.setIsMemory(0);
				entity.setSaveDirPath(new ImageFileCache().getDirectory());
				entity.setUrl(strPicUrl);
			}
		}
		return entity;
	}
}
