package com.zaldelix.kpi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Decodes and scales photos to about the size they are shown or sent at.
 */
public class ScalingUtilities {

	/**
	 * FIT keeps the whole picture and its aspect ratio inside the target size.
	 */
	public enum ScalingLogic {
		FIT
	}

	/**
	 * Decodes the file subsampled by a power of two to no less than the target size.
	 */
	public static Bitmap decodeFile(String pathName, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		options.inJustDecodeBounds = false;

		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= dstWidth && options.outHeight / (sampleSize * 2) >= dstHeight) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * Returns a new bitmap of the picture fitted into the target size, turned upright as the
	 * photo file's EXIF orientation says.
	 */
	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic, String pathName) {
		float srcAspect = (float) unscaledBitmap.getWidth() / unscaledBitmap.getHeight();
		int width = dstWidth;
		int height = dstHeight;
		if (srcAspect > (float) dstWidth / dstHeight) {
			height = Math.max(1, (int) (dstWidth / srcAspect));
		} else {
			width = Math.max(1, (int) (dstHeight * srcAspect));
		}

		Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(scaledBitmap).drawBitmap(unscaledBitmap,
				new Rect(0, 0, unscaledBitmap.getWidth(), unscaledBitmap.getHeight()),
				new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));

		int degrees = 0;
		try {
			switch (new ExifInterface(pathName).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (degrees == 0) {
			return scaledBitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(scaledBitmap, 0, 0, width, height, matrix, true);
	}
}
