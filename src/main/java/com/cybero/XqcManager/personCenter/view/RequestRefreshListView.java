/*
 * Keeps the shown rows in items, which the inner adapter reads directly, so a change there shows
 * only after notifyDataSetChanged. setPraseJson must come before the first answer arrives, because
 * the callback uses praseJson without checking it. init attaches the adapter and the scroll
 * listener, and requestData asks for the current page. isLoading and hasMore are shared between
 * the scroll listener and the request's callback.
 */
package com.cybero.XqcManager.personCenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cybero.XqcManager.base.ResBaseBean;
import com.cybero.XqcManager.util.httpOptimization.HttpReq;
import com.cybero.XqcManager.util.httpOptimization.HttpReqCallBack;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list that asks the backend for its rows page by page. The request path is the view's tag in
 * the layout; page pageNum is asked with the request map, and its data goes through the
 * RefreshPraseJson. Page 0 replaces the rows; reaching the last row asks for the next page until a
 * short page comes.
 */
public class RequestRefreshListView extends ListView {
    /**
     * This is both the page size asked for and the threshold for more pages: a page with fewer
     * than 10 items ends the paging.
     */
    private static final int PAGE_SIZE = 10;
    private final List<RefreshAdapterBaseBean> items = new ArrayList<>();
    private RefreshPraseJson praseJson;
    private Map<String, Object> requestMap = new HashMap<>();
    /**
     * The index of the last page asked for. Calling setPageNum(0) before requestData makes that
     * answer replace the rows.
     */
    private int pageNum;
    /**
     * Set from requestData until its answer is handled, so the scroll listener does not ask again
     * in the meantime.
     */
    private boolean isLoading;
    /**
     * Starts false, so scrolling asks for nothing until a full page has come in.
     */
    private boolean hasMore;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return items.get(position).getItemView(getContext(), convertView, parent);
        }
    };

    public RequestRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        setAdapter(adapter);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible, for example with firstVisibleItem 5 and
                // visibleItemCount 5 out of a totalItemCount of 10. The totalItemCount > 0 check
                // keeps an empty list from triggering a request.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasMore && !isLoading) {
                    // The page number moves forward before the request is made, and the callback
                    // reads the value captured when it was sent.
                    pageNum++;
                    requestData();
                }
            }
        });
    }

    public void setPraseJson(RefreshPraseJson praseJson) {
        this.praseJson = praseJson;
    }

    public void setRequestMap(Map<String, Object> requestMap) {
        this.requestMap = requestMap;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void requestData() {
        isLoading = true;
        // page is captured so the callback knows which page it answers, even if pageNum has moved
        // on by then.
        final int page = pageNum;
        // Working on a copy keeps pageNum and pageSize out of the caller's map.
        Map<String, Object> paramMap = new HashMap<>(requestMap);
        paramMap.put("pageNum", page);
        paramMap.put("pageSize", PAGE_SIZE);
        // The path comes from getTag, so the tag set in the layout must be a String.
        HttpReq.build(getContext())
                .setHttpMode(2)
                .setUrl((String) getTag())
                .setParamMap(paramMap)
                .setHttpReqCallBack(new HttpReqCallBack<JsonElement>(new TypeToken<ResBaseBean<JsonElement>>() {
                }) {
                    @Override
                    public void succeed(JsonElement data) {
                        // The data element is passed to the parser as its JSON text.
                        List<? extends RefreshAdapterBaseBean> pageItems = praseJson.praseJsonStr(String.valueOf(data), RefreshAdapterBaseBean.class);
                        // Page 0 clears the rows only when its answer arrives, so the old rows
                        // stay on screen while it loads.
                        if (page == 0) {
                            items.clear();
                        }
                        items.addAll(pageItems);
                        // A page of exactly 10 items keeps paging on. A total that is a multiple
                        // of 10 therefore costs one more request, and paging stops when that
                        // answer comes back shorter.
                        hasMore = pageItems.size() >= PAGE_SIZE;
                        isLoading = false;
                        adapter.notifyDataSetChanged();
                    }
                }).startRequest();
    }
}
