/*
 * Wraps a RecyclerView and an EmptyLayout in a FrameLayout under the swipe layout, and drives
 * paging from two entry points: the pull gesture and loadData call setRefresh, and scrolling past
 * the last item calls loadMore. Both set mPage and then go through request, which posts one page
 * and handles the answer in a callback. mLoading is set by each request and cleared by its answer,
 * and it keeps loadMore from stacking pages. Answers for a RequestParam that loadData has since
 * replaced are ignored. loadData must run before anything loads, since without a RequestParam a
 * refresh only stops the spinner.
 */
package com.lanmenex.siweike.widget.universallist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanmenex.siweike.adapter.BaseUniversalAdapter;
import com.lanmenex.siweike.camera.view.EmptyLayout;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.widget.universallist.bean.RequestParam;
import com.worthcloud.net.ResultUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Paged list: pull down reloads page 1, scrolling to the end loads the next page while the
 * RequestParam allows more. Each page is posted to RequestParam's url with its params plus
 * pageKey=page; the answer goes to RequestParam's listener, and in plain (not custom) mode the
 * list under listKeys is also added to the adapter. An empty list shows the EmptyLayout.
 */
public class UniversalRVWithPullToRefresh extends SwipeRefreshLayout {
    private final RecyclerView mRecyclerView;
    private final EmptyLayout mEmptyLayout;
    private RequestParam mRequestParam;
    private BaseUniversalAdapter mAdapter;
    /**
     * Page of the latest request: setRefresh resets it to 1 and loadMore adds one, so after two
     * loads at the end of the list it is 3.
     */
    private int mPage = 1;
    /**
     * Only loadMore checks this; setRefresh sends a page 1 request even while another one is still
     * out.
     */
    private boolean mLoading;
    private boolean mFirstDeal;
    private boolean mCustomData;

    public UniversalRVWithPullToRefresh(Context context) {
        this(context, null);
    }

    public UniversalRVWithPullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both children fill the frame and the empty layout is added last, so when it is shown it
        // lies over the list.
        FrameLayout content = new FrameLayout(context);
        mRecyclerView = new RecyclerView(context);
        mEmptyLayout = new EmptyLayout(context);
        mEmptyLayout.setVisibility(View.GONE);
        content.addView(mRecyclerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(mEmptyLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnRefreshListener(this::setRefresh);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 is a downward scroll, and canScrollVertically(1) being false means the
                // last item has been reached.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    @Override
    public boolean canChildScrollUp() {
        // The swipe layout's direct child is the frame, which cannot scroll, so without this a
        // pull would start a refresh even in mid-list; asking the RecyclerView lets the pull work
        // only at its top.
        return mRecyclerView.canScrollVertically(-1);
    }

    /**
     * true: page 1 answers clear the adapter here before the listener runs.
     */
    public void setISFirstDeal(boolean firstDeal) {
        mFirstDeal = firstDeal;
    }

    /**
     * true: the listener fills the adapter itself.
     */
    public void isCustomData(boolean customData) {
        mCustomData = customData;
    }

    public void loadData(RequestParam requestParam, BaseUniversalAdapter adapter) {
        loadData(requestParam, adapter, null);
    }

    public void loadData(RequestParam requestParam, BaseUniversalAdapter adapter, RecyclerView.LayoutManager layoutManager) {
        mRequestParam = requestParam;
        mAdapter = adapter;
        // A given layout manager replaces the current one; with null an existing one is kept, and
        // a linear one is made only the first time.
        if (layoutManager != null) {
            mRecyclerView.setLayoutManager(layoutManager);
        } else if (mRecyclerView.getLayoutManager() == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        mRecyclerView.setAdapter(adapter);
        // The first page is asked for at once, with the adapter already set.
        setRefresh();
    }

    /**
     * The page of the request being answered, 1 for the first page.
     */
    public int getPage() {
        return mPage;
    }

    public void setRefresh() {
        // Without a RequestParam there is nothing to ask for, so only the spinner is stopped.
        if (mRequestParam == null) {
            setRefreshing(false);
            return;
        }
        mPage = 1;
        request();
    }

    private void loadMore() {
        // No further page while a request is out, or once the RequestParam says no more are left.
        if (mRequestParam == null || mLoading || !mRequestParam.isCanLoadMore()) {
            return;
        }
        mPage++;
        request();
    }

    private void request() {
        mLoading = true;
        // A new map per request keeps the page key out of the RequestParam's own map; the page key
        // also overrides any same key in its params, e.g. page=3 on the third load.
        Map<String, Object> params = new HashMap<>();
        if (mRequestParam.getParam() != null) {
            params.putAll(mRequestParam.getParam());
        }
        params.put(mRequestParam.getPageKey(), mPage);
        // Held in finals so the callback works on this request's list and adapter and can tell
        // whether loadData swapped them.
        final RequestParam requestParam = mRequestParam;
        final BaseUniversalAdapter adapter = mAdapter;
        NetCtrl.getInstance().request(requestParam.getTaskId(), requestParam.getUrl(), params, entity -> {
            // an answer for a list that loadData has since replaced is dropped
            if (requestParam != mRequestParam) {
                return;
            }
            mLoading = false;
            setRefreshing(false);
            // With first-deal on, a page 1 answer empties the adapter whatever its result, before
            // the listener sees it.
            if (mFirstDeal && mPage == 1) {
                adapter.clear();
            }
            if (!mCustomData) {
                NetCtrl.getInstance().commonNetResult(entity, type -> {
                    if (type == Cfg.OperationResultType.SUCCESS) {
                        // Page 1 replaces the list and later pages append: a refresh with 10 items
                        // gives 10, and a next page of 10 makes 20.
                        if (mPage == 1) {
                            adapter.clear();
                        }
                        adapter.addAll(ResultUtils.getListFromResult(entity.getResultMap(), requestParam.getListKeys()));
                    }
                });
            }
            // The listener is called in both modes; in custom mode it is the only thing that puts
            // data into the adapter.
            if (requestParam.getOnNetReturnListeners() != null) {
                requestParam.getOnNetReturnListeners().onResult(entity);
            }
            if (requestParam.getEmptyLayout() != null) {
                // The empty view is touched only when the RequestParam names an empty layout; it
                // shows when the adapter holds no item after this answer.
                mEmptyLayout.setEmptyType(requestParam.getEmptyLayout());
                mEmptyLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
