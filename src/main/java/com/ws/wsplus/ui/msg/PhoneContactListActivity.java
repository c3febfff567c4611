/*
 * Shows the phone's contacts in a list ordered by first head letter, with a letter bar on the side
 * that jumps to the touched letter's section. initData loads the contacts through
 * ContactInfoService and sorts them, then initView hands that sorted list to
 * TestContactListAdapter. The adapter reports a letter-to-position map and a section list back
 * through getAlphaIndexerAndSectionsListner. When a letter is touched, LetterListViewListener
 * looks it up in that map, scrolls the list and shows the letter in an overlay window, then
 * schedules HideOverlayTask on the shared handler to hide it.
 */
package com.ws.wsplus.ui.msg;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.ui.msg.contacthelper.ContactInfo;
import com.ws.wsplus.ui.msg.contacthelper.ContactInfoService;
import com.ws.wsplus.ui.msg.contacthelper.MikyouLetterListView;
import com.ws.wsplus.ui.msg.contacthelper.TestContactListAdapter;

import foundation.base.activity.BaseActivity;
import foundation.log.LogUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 *通讯录
 */

public class PhoneContactListActivity extends BaseActivity implements TestContactListAdapter.OnGetAlphaIndexerAndSectionsListener {
	/**
	 * Sorted in place by comparator in initData; the adapter gets this same list, so its order
	 * fixes the list positions that alphaIndexer refers to.
	 */
	private List<ContactInfo> mContactBeanList;

	private TestContactListAdapter adapter;

	/**
	 * Maps a letter to the list position where that letter's contacts start; stays null until the
	 * adapter calls getAlphaIndexerAndSectionsListner.
	 */
	private Map<String,Integer> alphaIndexer;
	private List<String> sections;
	private ListView mContactListView;
	private MikyouLetterListView mLetterListView;
	private Handler handler;
	private TextView overlay;
	private HideOverlayTask hideOverlayTask;

	/**
	 * 排序
	 */
	Comparator<ContactInfo> comparator = new Comparator<ContactInfo>() {

		@Override
		public int compare(ContactInfo bean1, ContactInfo bean2) {

			// Orders contacts only by the natural ordering of firstHeadLetter, so contacts that
			// share a letter keep the order the service returned them in, because Collections.sort
			// is stable.
			return bean1.firstHeadLetter.compareTo(bean2.firstHeadLetter);
		}
	};

	@Override
	protected View onCreateContentView() {
		return inflateContentView(R.layout.activity_phone_contact_list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBack();
		setTitle("手机联系人");
		// initData must come before initView, because registerAllViewAdapters passes
		// mContactBeanList to the adapter and would otherwise pass null.
		initData();
		initView();
		// Called after initData, which creates the handler and hideOverlayTask that the letter
		// listener uses to hide the overlay.
		initOverlay();
	}

	@Override
	protected void onDestroy() {
		// The overlay was added to the window manager in initOverlay; it goes with the screen.
		handler.removeCallbacks(hideOverlayTask);
		getWindowManager().removeView(overlay);
		super.onDestroy();
	}

	/**
	 * 初始化加载控件
	 */
	private void initView(){

		// Views are looked up first, because the adapter and the touch listener are attached to
		// those same view references.
		registerAllViewIds();
		registerAllViewAdapters();
		registerAllViewEvents();
	}

	/**
	 * 加载控件
	 */
	private void registerAllViewIds(){
		mContactListView = (ListView) findViewById(R.id.id_listview);
		mLetterListView = (MikyouLetterListView) findViewById(R.id.id_letterview) ;
	}

	/**
	 * 加载适配器
	 */
	private void registerAllViewAdapters(){
		adapter = new TestContactListAdapter(this, mContactBeanList, R.layout.contact_list_item);
		// Lets the adapter push its letter index into this activity; the letter listener depends
		// on the map that arrives here.
		adapter.setOnGetAlphaIndeserAndSectionListener(this);
		mContactListView.setAdapter(adapter);
	}

	/**
	 * 监听右侧字母listview
	 */
	private void registerAllViewEvents(){
		// Each letter change on the bar goes to LetterListViewListener.onTouchingLetterChanged.
		mLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
	}

    /**
     * 加载联系人数据
     */
	private void initData(){
		 handler = new Handler();
		 hideOverlayTask = new HideOverlayTask();

		ContactInfoService contactService = new ContactInfoService(this);
		mContactBeanList=contactService.getContactList();
		// Sorts the list returned by the service in place, so no copy is made.
		Collections.sort(mContactBeanList, comparator);
	}
	@Override
	public void getAlphaIndexerAndSectionsListner(Map<String, Integer> alphaIndexer,
			List<String> sections) {

		// Replaces any earlier index with the one the adapter just built, and logs both for
		// debugging.
		this.alphaIndexer = alphaIndexer;
		this.sections = sections;
		LogUtil.d("list",alphaIndexer.toString()+"\n"+sections.toString());

	}


	private void initOverlay() {
		// Inflated with no parent because it becomes its own window rather than part of the
		// layout; it stays invisible until the first letter is touched.
		overlay = (TextView)LayoutInflater.from(this).inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// Not focusable and not touchable, so the overlay never takes focus and touches pass
		// through to the list underneath; TRANSLUCENT allows a see-through background.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}
	private class LetterListViewListener implements MikyouLetterListView.OnTouchingLetterChangedListener{

		@Override
		public void onTouchingLetterChanged(String letter) {
			// Letters with no contacts have no entry in the map, so touching them neither scrolls
			// nor shows the overlay.
			if(alphaIndexer.get(letter) != null){
				int position = alphaIndexer.get(letter);
				mContactListView.setSelection(position);
				overlay.setText(letter);
				overlay.setVisibility(View.VISIBLE);
				// Cancelling the pending hide before posting a new one restarts the 1500 ms timer,
				// so the overlay stays up while the finger slides and hides 1.5 s after the last
				// letter change.
				handler.removeCallbacks(hideOverlayTask);
				handler.postDelayed(hideOverlayTask, 1500);
			}

		}

	}
	/**
	 * Hides the overlay. It runs on the main thread through handler.postDelayed; no separate thread
	 * is started.
	 */
	private class HideOverlayTask implements Runnable{

		@Override
		public void run() {

			overlay.setVisibility(View.GONE);
		}

	}
}
