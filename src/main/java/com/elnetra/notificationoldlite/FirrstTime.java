/*
 * Full-screen intro screen that shakes a text view when it opens. A long enough swipe to the right
 * moves its task to the background.
 */
package com.elnetra.notificationoldlite;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class FirrstTime extends Activity {
	Utilities utl = new Utilities();
	Animation animation=null;
	   /**
	    * Measured in pixels, which is the unit MotionEvent.getX returns.
	    */
	   static final int MIN_DISTANCE = 450;
	    private float x1, x2;
		private DisplayMetrics metrics_;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		  // Window features must be requested before setContentView, or the framework throws.
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
	       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.firsttime);
		animation=AnimationUtils.loadAnimation(this, R.anim.shake);
		View s = findViewById(R.id.textView1);
		 s.startAnimation(animation);
	}
	 @Override
	 public boolean onTouchEvent(MotionEvent event)
	 { 
	        switch(event.getAction())
	        {
	            case MotionEvent.ACTION_DOWN:
	                x1 = event.getX();
	                break;
	            case MotionEvent.ACTION_UP:
	                x2 = event.getX();
	                // A touch down at x=100 and up at x=600 gives deltaX 500, which is above 450,
	                // so the task moves back. The same swipe leftward passes the length check but
	                // fails the direction test.
	                float deltaX = x2 - x1;
	                // a long swipe to the right sends the app to the background
	                if (Math.abs(deltaX) > MIN_DISTANCE)
	                {
	                	if (x2 > x1)
	                	{
	                		// With false, the task moves back only if this activity is the root of
	                		// its task.
	                		moveTaskToBack(false);
	                	  
	                	}
	                	
	                }
	                break;
	        }
	        
	        return super.onTouchEvent(event);
	 }        
}
