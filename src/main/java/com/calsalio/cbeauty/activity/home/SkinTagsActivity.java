/*
 * A screen for editing which skin tags a user has picked. Picked tags sit in a draggable grid, and
 * the tags not picked are split into a problem pool and a care pool, both fetched from the home
 * API. Tapping a tag plays a short flying animation of a snapshot of its cell and then moves the
 * item between the picked grid and its pool. Edit mode decides whether a tap on a picked tag
 * removes it or selects it. Leaving the screen posts a SkinTagOperationEvent on EventBus carrying
 * a copy of the picked list.
 */
package com.calsalio.cbeauty.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.adapter.DragAdapter;
import com.calsalio.cbeauty.adapter.OtherAdapter;
import com.calsalio.cbeauty.api.CBeautyHomeApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.DensityUtil;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.common.util.WeakHandler;
import com.calsalio.cbeauty.common.widget.titlebar.BarConfig;
import com.calsalio.cbeauty.model.event.SkinTagOperationEvent;
import com.calsalio.cbeauty.model.skin.SkinTagsData;
import com.calsalio.cbeauty.model.skin.TagItem;
import com.calsalio.cbeauty.widget.DragGridView;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshScrollView;
import com.calsalio.common.resource.widget.CustomGridView;
import com.calsalio.common.resource.widget.ListenerScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 肤质标签编辑界面
 */
public class SkinTagsActivity extends BaseCbueatyActivity {

    /**
     * Intent extra key that start writes the picked list under and initListener reads it back
     * from.
     */
    private static final String TAG_LIST_EXTRA = "listtag";

    PullToRefreshScrollView refreshScrollView;
    EmptyView emptyView;
    TextView categoryTipText;
    TextView editButton;
    DragGridView userGridView;
    CustomGridView otherGridView;
    CustomGridView keepGridView;
    DragAdapter dragAdapter;
    OtherAdapter problemAdapter;
    OtherAdapter keepAdapter;
    private ImageView closeIcon;
    /**
     * Text form of the last tag response that was fully applied; loadTags compares each new reply
     * with it to skip rebuilding the pools.
     */
    String cachedData;

    /**
     * Tags picked before the screen opened; loadTags leaves these out of both pools.
     */
    ArrayList<TagItem> selectedTags;

    /**
     * 是否在移动
     */
    boolean animating = false;
    /**
     * 是否在编辑模式
     */
    boolean editMode = false;

    /**
     * 第一次加载
     */
    boolean firstLoad = true;

    /**
     * Runs the 50 ms delayed steps of the three animate methods, which measure the new destination
     * cell after layout.
     */
    private WeakHandler handler3 = new WeakHandler();

    /**
     * Pull-down reloads the tags. Pull-up does nothing, and initData sets the mode to DISABLED.
     */
    private final PullToRefreshBase.OnRefreshListener2<ListenerScrollView > refreshListener = new PullToRefreshBase
            .OnRefreshListener2<ListenerScrollView >() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListenerScrollView > refreshView) {
            loadTags();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListenerScrollView > refreshView) {
        }
    };

    /**
     * The list travels as a Serializable extra, which works because ArrayList is Serializable.
     */
    public static void start(Context context, ArrayList<TagItem> args) {
        Intent starter = new Intent(context, SkinTagsActivity.class);
        starter.putExtra(TAG_LIST_EXTRA, args);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_tags_layout);
        setTitleBarOnTop(true);
        titleBar2.setfitsWindowsBar(true);
    }


    /**
     * The event is posted only when the adapter reports a change. The key is still passed to
     * super, so back keeps its normal behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(dragAdapter != null && dragAdapter.isChanged()) {
                //数量不计最后一项
                EventBus.getDefault().post(new SkinTagOperationEvent(dragAdapter.getCount() - 1, new ArrayList<TagItem>(dragAdapter.getItems())));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
        titleBar2.setTitleBarBackgroundColor(getResources().getColor(R.color.white_e5));
        titleBar2.setTitleText("");
        titleBar2.clearLeftView();
        titleBar2.clearRightView();
        // Replaces the title bar's left side with a single close icon; its click handler is set in
        // initData.
        closeIcon = BarConfig.createImageView(this, R.drawable.btn_close_back);
        titleBar2.addLeftView(closeIcon);
        refreshScrollView = (PullToRefreshScrollView) findView(R.id.refresh_layout);
        editButton = (TextView) findView(R.id.my_editor);
        categoryTipText = (TextView) findViewById(R.id.my_category_tip_text);
        userGridView = (DragGridView) findViewById(R.id.userGridView);
        otherGridView = (CustomGridView) findViewById(R.id.otherGridView);
        keepGridView = (CustomGridView) findViewById(R.id.keepGridView);

        emptyView = (EmptyView) findView(R.id.empty_view);
        emptyView.setContentView(refreshScrollView);
        // The empty and error views look up loadTags on this activity by name, so that name has
        // to exist and match exactly.
        emptyView.setErrorClickListener(this, "loadTags");
        emptyView.setEmptyClickListener(this, "loadTags");
    }

    @Override
    protected void initData() {
        // Pulling is turned off, so the refresh listener fires only if the mode is changed
        // elsewhere.
        refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshScrollView.setOnRefreshListener(refreshListener);
        // The content is pushed below the status bar plus the 50 dp title bar. For example, a 72
        // px status bar at density 3 gives 72 + 150 = 222 px of top padding.
        int top = DensityUtil.getStatusBarHeight(context) + DensityUtil.dip2px(context, 50.0F);
        LogUtils.i("===top====" + top);
        findView(R.id.subscribe_main_layout).setPadding(0, top, 0, 0);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the back key: post only on change, and always close.
                if(dragAdapter.isChanged()) {
                    //数量不计最后一项
                    EventBus.getDefault().post(new SkinTagOperationEvent(dragAdapter.getCount() - 1, new ArrayList<TagItem>(dragAdapter.getItems())));
                }
                finish();
            }
        });

        // Taps on the picked grid either remove the tag in edit mode or return it as the chosen
        // one.
        userGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //如果是编辑状态 则动画减少 否则选中该标签并返回
                if(editMode) {
                    //少于四个不能删除
                    if(parent.getAdapter().getCount() < 4) {
                        // With an adapter count of 3 this toast appears; at 4 or more, the tag
                        // flies back to its pool.
                        ToastUtil.showShort(context, getString(R.string.skin_channel_3));
                    } else {
                        animateRemoveTag(parent, view, position);
                    }
                } else {
                    // Outside edit mode, the tapped position is sent as the selection together
                    // with a copy of the whole picked list, and then the screen closes.
                    EventBus.getDefault().post(new SkinTagOperationEvent(position, new ArrayList<TagItem>(dragAdapter.getItems())));
                    finish();
                }
            }
        });

        // A long press enters edit mode the same way the edit button does, but it never leaves it.
        userGridView.setDragLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                categoryTipText.setVisibility(View.VISIBLE);
                editMode = true;
                editButton.setText(R.string.tag_end);
                dragAdapter.setEditMode(editMode);
                dragAdapter.notifyDataSetChanged();
                return true;
            }

        });

        // Taps in the problem pool move that tag into the picked grid.
        otherGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                animateOtherToUser(parent, view, position);
            }
        });

        // Taps in the care pool move that tag into the picked grid.
        keepGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                animateKeepToUser(parent, view, position);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current label is the only record of which state to switch to. The
                // label tag_editer means the screen is not editing yet.
                if(getString(R.string.tag_editer).equals(editButton.getText().toString())) {
                    editMode = true;
                    editButton.setText(R.string.tag_end);
                    categoryTipText.setVisibility(View.VISIBLE);
                } else {
                    editMode = false;
                    editButton.setText(R.string.tag_editer);
                    categoryTipText.setVisibility(View.INVISIBLE);
                }
                // The adapter must be told and redrawn after either branch so every cell shows the
                // new mode.
                dragAdapter.setEditMode(editMode);
                dragAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initListener() {
        // The extra may be missing. In that case selectedTags is null, and the toString checks in
        // loadTags allow for that value.
        selectedTags = (ArrayList<TagItem>) getIntent().getSerializableExtra(TAG_LIST_EXTRA);
        // All three adapters must exist before loadTags runs, because its callback fills the two
        // pools.
        dragAdapter = new DragAdapter(SkinTagsActivity.this);
        userGridView.setAdapter(dragAdapter);

        problemAdapter = new OtherAdapter(SkinTagsActivity.this);
        otherGridView.setAdapter(problemAdapter);

        keepAdapter = new OtherAdapter(SkinTagsActivity.this);
        keepGridView.setAdapter(keepAdapter);
        // The picked grid is filled straight from the intent extra. Only the two pools come from
        // the network.
        dragAdapter.setItems(selectedTags);
        loadTags();
    }

    /**
     * Releases the adapters, grids and cached response when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cachedData = null;
        dragAdapter = null;
        userGridView = null;
        problemAdapter = null;
        otherGridView = null;
        keepAdapter = null;
        keepGridView = null;
    }

    /**
     * Removal is split into two stages. The tag is first appended to its pool as a hidden last
     * cell. After 50 ms the position of that cell is read, and the snapshot flies there.
     * flyItemAnimation's end handler then reveals the cell and drops the tag from the picked grid.
     */
    private void animateRemoveTag(AdapterView<?> parent, View view, int position) {
        if(animating) {
            return;
        }
        // Captures the tapped cell as a bitmap in a detached ImageView; that copy is what flies.
        ImageView moveImageView = setContentLayout(view);
        if(moveImageView != null) {
            TextView newTextView = (TextView) view.findViewById(R.id.channel_text_item);
            int[] startLocation = new int[2];
            newTextView.getLocationInWindow(startLocation);
            final TagItem item = ((DragAdapter) parent.getAdapter()).getTagItem(position);
            final ImageView item_image = moveImageView;
            final int[] sl_user = startLocation;
            //目标view位置加入adapter的list
            if("SKINPROBLEM".equalsIgnoreCase(item.getTagType())) {
                // Hiding the last cell keeps the copy that was just appended invisible until the
                // flight lands on it.
                problemAdapter.setLastVisible(false);
                problemAdapter.addItem(item);
            } else if("SKINKEEP".equalsIgnoreCase(item.getTagType())) {
                keepAdapter.setLastVisible(false);
                keepAdapter.addItem(item);
            }

            // The delay lets the grid lay out the new cell, so getLocationInWindow returns its
            // real spot.
            handler3.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        int[] el_Other = new int[2];
                        if("SKINPROBLEM".equalsIgnoreCase(item.getTagType())) {
                            otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(el_Other);
                            flyItemAnimation(item_image, sl_user, el_Other, item, userGridView);
                            // Marks the position that removeItem will later drop from the picked
                            // grid.
                            dragAdapter.setDeletePosition(position);
                        } else if("SKINKEEP".equalsIgnoreCase(item.getTagType())) {
                            keepGridView.getChildAt(keepGridView.getLastVisiblePosition()).getLocationInWindow(el_Other);
                            flyItemAnimation(item_image, sl_user, el_Other, item, userGridView);
                            dragAdapter.setDeletePosition(position);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 50);
        }
    }


    /**
     * Mirror of animateRemoveTag for the problem pool. The tag is appended hidden to the picked
     * grid, and after landing it is removed from this pool.
     */
    final void animateOtherToUser(AdapterView<?> parent, View view, int position) {
        if(animating) {
            return;
        }
        ImageView moveImageView = setContentLayout(view);
        if(moveImageView != null) {
            TextView newTextView = (TextView) view.findViewById(R.id.channel_text_item);
            final int[] startLocation = new int[2];
            newTextView.getLocationInWindow(startLocation);
            final TagItem item = ((OtherAdapter) parent.getAdapter()).getTagItem(position);
            final ImageView item_image = moveImageView;
            //目标view位置加入adapter的list
            dragAdapter.setLastVisible(false);
            dragAdapter.addItem(item);

            // The destination is the last visible cell of the picked grid, which is the copy that
            // was just appended.
            handler3.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        int[] el_user = new int[2];
                        userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(el_user);
                        flyItemAnimation(item_image, startLocation, el_user, item, otherGridView);
                        // Records which pool entry removeItem will drop when the flight ends.
                        problemAdapter.setDeletePosition(position);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 50);
        }
    }

    /**
     * Same flow as animateOtherToUser, but the source is the care pool and its adapter.
     */
    final void animateKeepToUser(AdapterView<?> parent, View view, int position) {
        if(animating) {
            return;
        }
        ImageView moveImageView = setContentLayout(view);
        if(moveImageView != null) {
            TextView newTextView = (TextView) view.findViewById(R.id.channel_text_item);
            final int[] startLocation = new int[2];
            newTextView.getLocationInWindow(startLocation);
            final TagItem item = ((OtherAdapter) parent.getAdapter()).getTagItem(position);
            final ImageView item_image = moveImageView;
            //目标view位置加入adapter的list
            dragAdapter.setLastVisible(false);
            // The picked grid's last cell is already hidden by the setLastVisible call above, so
            // the new copy shows only after landing.
            dragAdapter.addItem(item);

            handler3.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        int[] el_user = new int[2];
                        userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(el_user);
                        flyItemAnimation(item_image, startLocation, el_user, item, keepGridView);
                        // Records which care pool entry removeItem will drop.
                        keepAdapter.setDeletePosition(position);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 50);
        }
    }


    /**
     * Turns the view's drawing into a bitmap and puts it in a new ImageView that is not attached
     * to any layout.
     */
    private ImageView setContentLayout(View view) {
        // Dropping any old cache first makes the snapshot match what the view shows now.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        // The cache is turned off right after the bitmap is made from it.
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView moveImageView = new ImageView(this);
        moveImageView.setImageBitmap(cache);
        return moveImageView;
    }


    /**
     * Flies the snapshot from startLocation to endLocation in window coordinates over 150 ms.
     * targetGridView is the grid the tag leaves, and it decides which adapters are settled when
     * the flight ends.
     */
    final void flyItemAnimation(View view, int[] startLocation, int[] endLocation, final TagItem item, final GridView targetGridView) {
        int[] initLocation = new int[2];
        //获取传递过来的VIEW坐标
        view.getLocationInWindow(initLocation);
        //得到要移动的VIEW,并放入对应得容器中
        final ViewGroup moveViewGroup = createOverlayLayer();
        // The copy is placed in a full-screen layer on the decor view so it can move over every
        // grid.
        View moveView = attachViewAt(moveViewGroup, view, initLocation);
        //创建移动动画
        TranslateAnimation moveAnimation = new TranslateAnimation(
                startLocation[0], endLocation[0], startLocation[1],
                endLocation[1]);
        moveAnimation.setDuration(150L);//动画时间

        //动画集合
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);//动画效果执行完毕后，View对象不保留在终止的位置
        moveAnimationSet.addAnimation(moveAnimation);
        final View mMoveView = moveView;
        // The listener is attached after startAnimation, so it works only because the animation
        // actually begins on a later frame.
        moveView.startAnimation(moveAnimationSet);

        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The flag is raised only once the flight starts. All three animate methods return
                // early while it is true.
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //fly view 从根视图中消失
                moveViewGroup.removeView(mMoveView);
                // A DragGridView source means a tag left the picked grid. Its pool's hidden cell
                // is shown and the picked grid drops the marked position. Otherwise the picked
                // grid shows its new cell and the pool drops its marked entry.
                if(targetGridView instanceof DragGridView) {
                    if("SKINPROBLEM".equalsIgnoreCase(item.getTagType())) {
                        problemAdapter.setLastVisible(true);
                    } else {
                        keepAdapter.setLastVisible(true);
                    }
                    // Removes the position saved by setDeletePosition before the flight.
                    dragAdapter.removeItem();
                } else {
                    // Any tag type other than SKINPROBLEM is treated as a care tag in the branch
                    // below.
                    dragAdapter.setLastVisible(true);
                    if("SKINPROBLEM".equalsIgnoreCase(item.getTagType())) {
                        problemAdapter.removeItem();
                    } else {
                        keepAdapter.removeItem();
                    }
                }
                // Cleared only after the adapters are settled, so the next tap sees consistent
                // lists.
                animating = false;
            }
        });
    }

    /**
     * 将view放置到根视图中
     */
    private View attachViewAt(ViewGroup vg, View view, int[] location) {
        // Places the view at the given window coordinates by using them as left and top margins
        // inside the overlay.
        int x = location[0];
        int y = location[1];
        //添加下移的VIEW到根视图
        vg.addView(view);
        // LinearLayout params match the LinearLayout overlay that createOverlayLayer supplies.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 在当前界面的根视图上添加一个全屏覆盖层
     */
    private ViewGroup createOverlayLayer() {
        // The decor view is the window's root, so a layer added here covers the whole screen.
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        LinearLayout overLay = new LinearLayout(this);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        overLay.setLayoutParams(params);
        // A new layer is added for each flight, and only the flying view is removed from it
        // afterwards.
        decorView.addView(overLay);
        return overLay;
    }

    /**
     * 获取标签
     */
    public void loadTags() {
        // The loading state is shown only before the first reply. Later reloads keep the current
        // content on screen.
        if(firstLoad) {
            emptyView.showLoading();
        }
        CBeautyHomeApi.getSkinTagList(new ICallback<List<SkinTagsData>>() {
            @Override
            public void onSuccess(List<SkinTagsData> userTags, int code) {
                firstLoad = false;
                // For code -100 the refresh indicator is left as it is; every other code ends it.
                if(code != -100) {
                    refreshScrollView.onRefreshComplete();
                }
                // When the reply's text equals the last applied one, the pools are not rebuilt and
                // the content is just shown again.
                if(cachedData != null && cachedData.equals(userTags.toString())) {
                    emptyView.showContent();
                    return;
                }
                // An empty reply shows the empty view and leaves cachedData unchanged, so the next
                // reply is applied in full.
                if(!userTags.isEmpty()) {
                    int itemId;
                    for(int i = 0; i < userTags.size(); i++) {
                        SkinTagsData tagsData = userTags.get(i);
                        String tagType = tagsData.getTagType();
                        if("SKINPROBLEM".equalsIgnoreCase(tagType)) {

                            // Numbering restarts for each pool, so ids run 1, 2, 3 within that
                            // pool only.
                            itemId = 0;
                            List<TagItem> tagVO = tagsData.getTagVO();
                            ArrayList<TagItem> data = new ArrayList<>();
                            for(int j = 0; j < tagVO.size(); j++) {
                                TagItem item = tagVO.get(j);
                                // A tag stays out of the pool when its toString text appears
                                // anywhere in the picked list's text, so the match depends on
                                // TagItem.toString. A null list lets every tag in.
                                if(selectedTags == null || !(" " + selectedTags.toString()).contains(item.toString())) {
                                    itemId++;
                                    // Renumbers the kept items in place. For example, with pool A,
                                    // B, C and B picked, A gets id 1 and C gets id 2.
                                    item.setData(itemId, item.getTagName(), itemId);
                                    data.add(item);
                                }
                            }
                            LogUtils.i(" problem items " + data.toString());
                            problemAdapter.setItems(data);
                        } else if("SKINKEEP".equalsIgnoreCase(tagType)) {
                            itemId = 0;
                            List<TagItem> tagVO = tagsData.getTagVO();
                            ArrayList<TagItem> data = new ArrayList<>();
                            for(int j = 0; j < tagVO.size(); j++) {
                                TagItem item = tagVO.get(j);
                                if(selectedTags == null || !(" " + selectedTags.toString()).contains(item.toString())) {
                                    itemId++;
                                    item.setData(itemId, item.getTagName(), itemId);
                                    data.add(item);
                                }
                            }
                            LogUtils.i(" keep items " + data.toString());
                            keepAdapter.setItems(data);
                        }
                    }
                } else {
                    // Returning here skips the cache update and showContent below.
                    emptyView.showEmpty();
                    return;
                }
                // Saved only after both pools are rebuilt, so it always matches what the adapters
                // hold.
                cachedData = userTags.toString();
                emptyView.showContent();
            }

            @Override
            public void onFailure(int errType, String errMsg, int code) {
                // Any failure clears the first-load flag, ends the refresh and shows the error
                // view, whose click calls loadTags again.
                firstLoad = false;
                refreshScrollView.onRefreshComplete();
                emptyView.showError();
            }
        });
    }
}
