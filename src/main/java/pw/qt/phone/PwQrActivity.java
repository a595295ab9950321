/*
 * Shows a full-screen test screen built in code: a vertical layout with a label and a button, with
 * no layout resource. The button and several keys give feedback by toast and log, and both the
 * button and the back key close the activity.
 */
package pw.qt.phone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

public class PwQrActivity extends Activity{
	
	public static PwQrActivity m_instance;
	public static Context m_context;
	
	/**
	 * The constructor stores the newest instance in the static field, so it points at whichever
	 * activity was constructed last.
	 */
	public PwQrActivity(){
		m_instance = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉Activity上面的状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		m_context = getApplicationContext();
		
        LinearLayout mLinearLayout = new LinearLayout(this);
        mLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView mTextView = new TextView(this);
        mTextView.setText("hello world");
        mLinearLayout.addView(mTextView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        final Button btn = new Button(this);
        btn.setText("按钮");
        mLinearLayout.addView(btn, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

       
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.v("PW_LOG", "ONcLICK");
                Log.v("PW_LOG", "ONcLICK" + getTaskId());
                Log.v("PW_LOG", "ONcLICK" + isTaskRoot());
                
                // The toast text joins the boolean and the task id with no separator, for example
                // true42.
                Toast.makeText(PwQrActivity.this, "" + isTaskRoot() + getTaskId(), Toast.LENGTH_SHORT).show();
                finish();
                
            }
        });
        
        setContentView(mLinearLayout);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			Toast.makeText(this, "KEYCODE_DPAD_CENTER", Toast.LENGTH_SHORT)
					.show();
			break;

		// Back shows a toast and finishes here, and the call below still passes the key to the
		// base class.
		case KeyEvent.KEYCODE_BACK:
			Toast.makeText(this, "KEYCODE_BACK", Toast.LENGTH_SHORT).show();
			
			Log.v("PW_LOG", "KEYCODE_BACK");
			finish();
			break;
			
		case KeyEvent.KEYCODE_DPAD_UP:
			Toast.makeText(this, "按下：上方向键", Toast.LENGTH_SHORT).show();
			break;
			
		default:
			break;
		}
		// Every key, handled or not, falls through to the base handling, so its result is what the
		// system sees.
		return super.onKeyDown(keyCode, event);
	}
}
