/*
 * Activity form of the same share screen. onCreate inflates the layout and sends the three buttons
 * to one click listener. onResume initializes the +1 button again with the store URL each time the
 * activity returns to the foreground. Every option finishes the activity, except a failed Plus
 * share, which shows a toast and keeps the screen so the general share can be chosen.
 */
package com.dratavik.ma_explore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.PlusShare;
import com.dratavik.ma_explore2.R;

public class ShareMain  extends Activity {

	private Button mGoogleButton;
	private Button mMoreButton;
	private Button mCancelButton;
	private PlusOneButton mPlusOneButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.share_main);

		mGoogleButton = findViewById(R.id.share_google);
		mMoreButton = findViewById(R.id.share_more);
		mCancelButton = findViewById(R.id.share_cancel);

		mGoogleButton.setOnClickListener(mClickListener);
		mMoreButton.setOnClickListener(mClickListener);
		mCancelButton.setOnClickListener(mClickListener);

		// This must be set here, because onResume always runs after onCreate and uses the button.
		mPlusOneButton = findViewById(R.id.share_plusone);

	}

	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            switch (v.getId()) {
              case R.id.share_google:
                try {
                    Intent shareIntent = new PlusShare.Builder(ShareMain.this)
							.setType("text/plain")
                            .setText("I like this game").setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())).getIntent();

                    startActivity(shareIntent);

					// Finishes only after startActivity returned without throwing.
					ShareMain.this.finish();

                } catch (Exception e) {
                    Toast.makeText(ShareMain.this, "You can't share by Google+,please select more!", Toast.LENGTH_SHORT).show();

                }
                break;
              case R.id.share_more:
				  Intent textIntent = new Intent(Intent.ACTION_SEND);
				   textIntent.setType("text/plain");
				   // Marks the share target so it is cleared from the task when the task is reset.
				   textIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET); 
				   textIntent.putExtra(Intent.EXTRA_SUBJECT, "Good game");
				   textIntent.putExtra(Intent.EXTRA_TEXT, "I like this game.  \n https://play.google.com/store/apps/details?id=" + getPackageName());
				  
				   try {
					   startActivity(textIntent);
				   } catch ( Exception e) {
					   Toast.makeText(ShareMain.this, "None app to accpet share message! ", Toast.LENGTH_SHORT).show();
				   }
				   
				   // Finishes even if no app accepted the share and the toast was shown.
				   ShareMain.this.finish();
                break;
              case R.id.share_cancel:
                  ShareMain.this.finish();
                  break;
              }
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		String url = "https://play.google.com/store/apps/details?id=" + getPackageName();

		// The number is the request code the +1 button uses for its activity.
		mPlusOneButton.initialize(url, 5001);

	}

}
