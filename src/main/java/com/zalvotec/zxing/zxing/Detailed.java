/*
 * Shows a scan result passed in through static fields. onResume displays RESULT_MESSAGE as text
 * and renders it again as a two-dimensional code image, then clears both fields so the result is
 * used only once.
 */
package com.zalvotec.zxing.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zalvotec.caputure.R;
import com.zalvotec.zxing.create2code.Create2DCode;

public class Detailed extends  BaseActivity{
    public static String RESULT_MESSAGE=null;
    public static Bitmap RESULT_BITMAP=null;
    private ImageView result_mapview;
    private TextView result_Textview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 	requestWindowFeature(Window.FEATURE_NO_TITLE);
		 	setContentView(R.layout.activity_detailed);
	        result_mapview=(ImageView) findViewById(R.id.result_mapview);
	        result_Textview=(TextView) findViewById(R.id.result_textview);
	}
	
    @Override
    public void onResume() {
    	super.onResume();
    	// Both fields must be set before the activity resumes. RESULT_BITMAP is only checked and
    	// never displayed, since the image is regenerated from the message.
    	if(RESULT_MESSAGE==null||RESULT_BITMAP==null)
    		return;
    	result_Textview.setText(RESULT_MESSAGE);
    	try {
    	Bitmap matrix = Create2DCode.create2DCode(RESULT_MESSAGE);
    	result_mapview.setImageBitmap(matrix);
    	} catch (WriterException e) {
    	e.printStackTrace();
    	}
    	RESULT_MESSAGE=null;
    	RESULT_BITMAP=null;
    }

	
   
}
