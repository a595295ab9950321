/*
 * Checks PwQrActivity's content view, which is a label followed by a button. Each handled key must
 * raise a toast with the expected text, and of the keys tried only BACK finishes the activity. The
 * button's toast must show isTaskRoot() followed by the task id.
 */
package pw.qt.phone;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PwQrActivityTest {

	private static void key(PwQrActivity activity, int keyCode, String toast) {
		activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// Only the latest toast is compared. A key that raised no toast would leave the previous
		// text in place.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void labelButtonAndKeys() {
		PwQrActivity activity = Robolectric.buildActivity(PwQrActivity.class).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
				.getChildAt(0);
		assertEquals("hello world", ((TextView) root.getChildAt(0)).getText().toString());
		Button button = (Button) root.getChildAt(1);
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER, "KEYCODE_DPAD_CENTER");
		key(activity, KeyEvent.KEYCODE_DPAD_UP, "按下：上方向键");
		assertFalse(activity.isFinishing());
		key(activity, KeyEvent.KEYCODE_BACK, "KEYCODE_BACK");
		assertTrue(activity.isFinishing());

		// This is computed before the click; for example, a root task with id 5 gives "true5". The
		// click still works after BACK has marked the activity finishing.
		String expected = "" + activity.isTaskRoot() + activity.getTaskId();
		assertTrue(button.performClick());
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}
}
