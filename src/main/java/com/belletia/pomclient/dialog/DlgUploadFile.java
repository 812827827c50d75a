/*
 * Base view for the attachment panels: it starts the camera or the image picker and turns the
 * returned image into a bitmap plus encoded bytes. Subclasses inflate a layout holding the two
 * buttons and imageView1, and register this view as their click listener. onClick starts the
 * chosen activity through MainActivity. The activity must pass its results on to onActivityResult
 * here. Each new image replaces and recycles the previous bitmap, and the caller reads the result
 * through getBitMap and getFileByteArray.
 */
package com.belletia.pomclient.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belletia.Constants;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class DlgUploadFile extends LinearLayout implements OnClickListener {

	protected MainActivity mainContext = null;
	/**
	 * Most recent image, recycled before it is replaced so the old pixels are freed.
	 */
	private Bitmap bitMap = null;
	/**
	 * Encoded form of the last image: lossless PNG for a camera shot, JPEG at quality 50 for a
	 * gallery pick.
	 */
	private byte[] fileByteArray = null;

	public DlgUploadFile(Context context) 
	{
		super(context);
		// The cast needs a MainActivity context, since results come back through that activity.
		mainContext = (MainActivity)context;
	}


	/**
	 * Without an app that handles image capture, the exception is only logged and nothing opens.
	 */
	private void doTakePhoto() 
	{
		try 
		{
			// 使用intent调用系统提供的相机功能，使用MediaStore.ACTION_IMAGE_CAPTURE
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// CAMERA_WITH_DATA and PHOTO_PICKED_WITH_DATA are the request codes onActivityResult
			// switches on.
			mainContext.startActivityForResult(cameraIntent, Constants.CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 来自本地相册
	 */
	private void doSelectImageFromLoacal() {

		// 使用Intent类调用系统的相册功能，使用的是Action.GET_CONTENT
		Intent localIntent = new Intent();
		/* 开启Pictures画面Type设定为image */
		localIntent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		localIntent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		Intent localIntent2 = Intent.createChooser(localIntent, "选择图片");
		// 启动系统的相册
		mainContext.startActivityForResult(localIntent2, Constants.PHOTO_PICKED_WITH_DATA);// 取得相片后返回本画面
	}


	/**
	 * @Title: onActivityResult
	 * @Description: 返回应用时，读取拍摄或选择的图片，压缩后保存并显示
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The subclass layout must contain imageView1, or the calls below throw
		// NullPointerException.
		ImageView imageView = (ImageView)findViewById(R.id.imageView1);
		switch (requestCode) 
		{
		case Constants.CAMERA_WITH_DATA:// 处理相机的操作
		{
			if (data != null)  
			{  
				Bundle bundle = data.getExtras(); 
				if (bundle != null)  
				{  
					if(bitMap != null && !bitMap.isRecycled())
						bitMap.recycle();
					// With no output Uri set, the camera returns its small preview bitmap in the
					// "data" extra.
					bitMap = (Bitmap) bundle.get("data");  
					/* 将Bitmap设定到ImageView */  
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// PNG ignores the quality value of 100, so the bytes are lossless.
					bitMap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					fileByteArray = bos.toByteArray();
					imageView.setImageBitmap(bitMap);
					imageView.setVisibility(VISIBLE);
				}  
			} 
			break;
		}
		case Constants.PHOTO_PICKED_WITH_DATA:
		{
			if (data != null)
			{
				Uri fileUri = data.getData();

				if (fileUri != null) 
				{
					Bitmap picked = null;
					try 
					{
						InputStream is = mainContext.getContentResolver().openInputStream(fileUri);
						picked = BitmapFactory.decodeStream(is);
						// A read failure skips this close and lands in the catch with picked still
						// null.
						is.close();
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}
					// What can't be read or isn't an image leaves the picture shown as it was.
					if (picked == null)
						break;
					if(bitMap != null && !bitMap.isRecycled())
						bitMap.recycle();
					bitMap = picked;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// The full-size image is encoded before the thumbnail call below, so
					// fileByteArray holds the whole picture.
					bitMap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
					fileByteArray = bos.toByteArray();
					// The view shows an 80 by 80 center-cropped thumbnail, not the full image.
					imageView.setImageBitmap(ThumbnailUtils.extractThumbnail(bitMap, 80, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
					imageView.setVisibility(VISIBLE);
				}
			}
			break;
		}
		}

	}

	@Override
	public void onClick(View v)   {
		// Ids other than the two buttons fall through with no action.
		switch (v.getId()) {

		case R.id.buttonTakePhote: 
				doTakePhoto();
			break;
			
		case R.id.buttonSelectFile:
				doSelectImageFromLoacal();
		}
	}

	/**
	 * @return the bitMap
	 */
	public Bitmap getBitMap() {
		return bitMap;
	}


	/**
	 * @param bitMap the bitMap to set
	 */
	public void setBitMap(Bitmap bitMap) {
		this.bitMap = bitMap;
	}


	/**
	 * @return the fileByteArray
	 */
	public byte[] getFileByteArray() {
		return fileByteArray;
	}

}
