/*
 * Builds a test screen with a looping image banner of fixed URLs and a list that is filled with
 * one hundred generated rows five seconds after initListener runs. onCreate sets the layout,
 * initListener finds the list, posts the delayed fill and calls initBanner, and onResume and
 * onPause start and stop the banner's automatic paging. The banner field is only assigned in
 * initBanner, so initListener must have run before onResume or onPause use it. TestModle holds one
 * row's icon, title and content, and TestAdapter binds those three values onto a test_list_item
 * row.
 */
package com.calsalio.cbeauty.activity.test;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.WeakHandler;
import com.calsalio.cbeauty.common.widget.banner.CBViewHolderCreator;
import com.calsalio.cbeauty.common.widget.banner.ConvenientLoopBanner;
import com.calsalio.cbeauty.common.widget.banner.NetworkImageHolderView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  Test
 */
public class TestActivity extends BaseCbueatyActivity {

	/**
	 * Handler that runs the delayed list-fill task posted in initListener.
	 */
	private WeakHandler handler5 = new WeakHandler();
	private ArrayList<Integer> numbers = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_main);

	}

	@Override
	public ImageView setContentLayoutRes(int resId) {
		// Takes the ImageView the base class returns for the content layout and puts the launcher
		// icon on it before handing it back to the caller.
		ImageView img = super.setContentLayoutRes(resId);
		img.setImageResource(R.mipmap.cbeauty_ic_launcher);
		return img;
	}

	@Override
	protected void onInitTitleBar() {

		// Two title texts are added, but only the first one's color is changed.
		TextView titleView = super.addTitleText("测试");
		super.addTitleText("更多");
		titleView.setTextColor(resolveColor(R.color.common_text_color));
	}

	/**
	 * Each URL becomes one banner page, shown through a NetworkImageHolderView in initBanner.
	 */
	private String[] imageUrls = {
			"http://img2.imgtn.bdimg.com/it/u=3093785514,1341050958&fm=21&gp=0.jpg",
			"http://img2.3lian.com/2014/f2/37/d/40.jpg",
			"http://d.3987.com/sqmy_131219/001.jpg",
			"http://img2.3lian.com/2014/f2/37/d/39.jpg",
			"http://www.8kmm.com/UploadFiles/2012/8/201208140920132659.jpg",
			"http://f.hiphotos.baidu.com/image/h%3D200/sign=1478eb74d5a20cf45990f9df460b4b0c/d058ccbf6c81800a5422e5fdb43533fa838b4779.jpg",
			"http://f.hiphotos.baidu.com/image/pic/item/09fa513d269759ee50f1971ab6fb43166c22dfba.jpg" };
	ConvenientLoopBanner banner;

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {

		final ListView view = (ListView) findViewById(R.id.list);

		// Until this runs the list has no adapter; after 5000 ms it builds 100 models whose
		// content text ends in its index, 0 through 99, and sets a new TestAdapter on the list.
		handler5.postDelayed(new Runnable() {
			@Override
			public void run() {
				List<TestModle> models = new ArrayList<TestModle>();
				for (int i = 0; i < 100; i++) {
					models.add(new TestModle(R.mipmap.cbeauty_ic_launcher,
							"我叫万能适配器", "这万能适配器真厉害，吓死宝宝了！！" + i));
				}
				view.setAdapter(new TestAdapter(activity, models));
			}
		}, 5000L);

		initBanner();

	}

	private void initBanner() {
		banner = (ConvenientLoopBanner) findViewById(R.id.convenientBanner);
		// Arrays.asList gives a fixed-size list backed by imageUrls.
		List<String> networkImages = Arrays.asList(imageUrls);

		// setPages returns the banner, which lets the indicator images and the page transformer be
		// set in one chain.
		banner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
			@Override
			public NetworkImageHolderView createHolder() {
				return new NetworkImageHolderView();
			}
		}, networkImages)
				.setPageIndicator(new int[]{ R.mipmap.icon_page_indicator, R.mipmap.icon_page_indicator_focused })
				.setPageTransformer(ConvenientLoopBanner.Transformer.AccordionTransformer);

	}

	//开始轮播
	@Override
	protected void onResume() {
		super.onResume();
		//开始自动翻页
		banner.startTurning(5000L);
	}

	//停止轮播
	@Override
	protected void onPause() {
		super.onPause();
		//停止翻页
		banner.stopTurning();
	}


	/**
	 * Looks up a field declared in clz by name and reads it as an int; for a static field getInt
	 * ignores its object argument, so passing the Field works. Any exception is printed and -1 is
	 * returned, which cannot be told apart from a field whose value is -1.
	 */
	public static int readStaticInt(String propertyValue, Class<?> clz) {
		int id = -1;
		try {
			Field field = clz.getDeclaredField(propertyValue);
			id = field.getInt(field);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	class TestModle {
		public TestModle(int icon, String title, String content) {
			this.title = title;
			this.content = content;
			this.icon = icon;
		}

		public String title;
		public String content;
		public int icon;
	}

	class TestAdapter extends HelperAdapter<TestModle> {
		public TestAdapter(Context c, List<TestModle> lstData) {
			super(lstData, c, R.layout.test_list_item);
		}

		@Override
		public void convert(HelperHolder holder, int i,
						 TestModle modle) {
			// Writes the model's icon, title and content into the views with those ids; each
			// setter returns the holder, so the calls chain.
			holder.setImageResource(R.id.icon, modle.icon)
					.setText(R.id.title, modle.title)
					.setText(R.id.content, modle.content);
		}
	}
}
