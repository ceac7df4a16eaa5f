/*
 * A test screen: one button opens the sticker picker over the content area, save copies every
 * sticker's state into memory, and load applies the copied states again. The saved list lives only
 * in this activity instance and is lost if it is recreated.
 */
package in.alvonix.sticker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callarel.vimi.R;

import java.util.List;

public class TestActivity extends Activity implements View.OnClickListener {

	private StickerLayout layout;
	private List<StickerInfo> savedInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		layout = (StickerLayout) findViewById(R.id.activity_test_layout);
		findViewById(R.id.activity_test_btn).setOnClickListener(this);
		findViewById(R.id.activity_test_save).setOnClickListener(this);
		findViewById(R.id.activity_test_load).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.activity_test_btn:
			new StickerPickerFragment().setLayout(layout).show(getFragmentManager(), android.R.id.content, "picker");
			break;

		case R.id.activity_test_save:
			savedInfos = layout.getStickerInfos();
			break;

		case R.id.activity_test_load:
			// Loading does nothing until save has been pressed at least once.
			if (savedInfos != null)
				layout.setStickerInfos(savedInfos);
			break;
		}
	}

}
