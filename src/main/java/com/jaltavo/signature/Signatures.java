package com.jaltavo.signature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.jaltavo.roadtrak.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Captures one signature for JobDetail: the driver's when the extra "isDriver" is true, otherwise
 * the customer's with a print name. Confirm writes the drawing to getCacheDir()/output.jpg and
 * returns result 1 with the extra "PRINT_NAME" ("" for the driver); Cancel and Back return 2.
 */
public class Signatures extends Activity implements View.OnClickListener {

	private boolean isDriver;
	private PadView padView;
	private EditText etPrintName;
	private Paint mPaint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signatures);
		// Without the extra the signature is taken as the customer's.
		isDriver = getIntent().getBooleanExtra("isDriver", false);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// Stroke width in pixels, not scaled for density.
		mPaint.setStrokeWidth(5);

		padView = new PadView(this);
		((FrameLayout) findViewById(R.id.sigPad)).addView(padView);
		etPrintName = (EditText) findViewById(R.id.etPrintName);
		// Only a customer gives a print name.
		if (isDriver) {
			etPrintName.setVisibility(View.GONE);
		}
		findViewById(R.id.btnSigConfirm).setOnClickListener(this);
		findViewById(R.id.btnSigClear).setOnClickListener(this);
		findViewById(R.id.btnSigCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnSigConfirm:
				// JobDetail checks for a missing print name when the job is finished.
				String printName = isDriver ? "" : etPrintName.getText().toString().trim();
				try {
					// Saved before setting the result, so result 1 is only returned once the file
					// is written; on failure the screen stays open.
					padView.saveOutput();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, R.string.sig_save_failed, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent data = new Intent();
				data.putExtra("PRINT_NAME", printName);
				// 1 and 2 are not RESULT_OK or RESULT_CANCELED, so the caller has to test for
				// these values.
				setResult(1, data);
				finish();
				break;
			case R.id.btnSigClear:
				padView.clear();
				break;
			case R.id.btnSigCancel:
				setResult(2);
				finish();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back ends with 2, the same as Cancel.
		setResult(2);
		finish();
	}

	/**
	 * The signing pad: dark strokes on white, drawn the same way as Walkaround.MyView.
	 */
	private class PadView extends View {

		/**
		 * In pixels.
		 */
		private static final float TOUCH_TOLERANCE = 4;
		private Bitmap mBitmap;
		private Canvas mCanvas;
		private Path mPath = new Path();
		private Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		private float mX, mY;

		public PadView(Context c) {
			super(c);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// A new blank bitmap on every size change, so strokes drawn before it are lost.
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// White is drawn here and not into the bitmap, so clear can erase the bitmap to
			// transparent.
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
			canvas.drawPath(mPath, mPaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mPath.reset();
					mPath.moveTo(x, y);
					mX = x;
					mY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					// Moves under TOUCH_TOLERANCE on both axes are jitter; the curve ends halfway
					// to the new point, which smooths the stroke.
					if (Math.abs(x - mX) >= TOUCH_TOLERANCE || Math.abs(y - mY) >= TOUCH_TOLERANCE) {
						mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
						mX = x;
						mY = y;
					}
					break;
				case MotionEvent.ACTION_UP:
					// Ends the stroke at the last accepted point and moves it into the bitmap; the
					// path is reset so onDraw does not draw it twice.
					mPath.lineTo(mX, mY);
					mCanvas.drawPath(mPath, mPaint);
					mPath.reset();
					break;
			}
			invalidate();
			return true;
		}

		private void clear() {
			mBitmap.eraseColor(Color.TRANSPARENT);
			mPath.reset();
			invalidate();
		}

		/**
		 * Writes what the pad shows, white background included, as JPEG to the cache dir.
		 */
		private void saveOutput() throws IOException {
			Bitmap output = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			// draw runs onDraw, so the output has the white background and any stroke still in
			// progress.
			draw(new Canvas(output));
			// Always the same file name, so each save replaces the last signature; JPEG has no
			// alpha, which is why the white background matters.
			FileOutputStream out = new FileOutputStream(new File(getCacheDir(), "output.jpg"));
			output.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		}
	}
}
