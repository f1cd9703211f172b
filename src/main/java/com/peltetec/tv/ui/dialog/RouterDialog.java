/*
 * A dialog that lists NAS devices found by a search and lets the user pick one, search again or
 * close. While a search runs, searchLayout is visible. Each addRouter call hides it, shows the
 * list, appends one device and focuses the list. Research reverses that switch after emptying the
 * list. Picking, researching and closing each report to the optional ClickListener, and picking
 * and closing also dismiss the dialog. The setters use views created in onCreate, so they work
 * only after the dialog has been shown.
 */
package com.peltetec.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltetec.tv.R;
import com.peltetec.tv.bean.NasDeviceInfo;
import com.peltetec.tv.ui.adapter.CommonAdapter;
import com.peltetec.tv.ui.adapter.CommonViewHolder;
import com.peltetec.tv.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RouterDialog extends Dialog {
    private LinearLayout searchLayout;
    private TextView searchResult, close, research;
    private MyRecyclerView routers;
    private Context context;

    private CommonAdapter<NasDeviceInfo> mAdapter = null;
    /**
     * This is the list handed to the inner adapter at construction, and the Research handler
     * clears it.
     */
    private List<NasDeviceInfo> mRouters = new ArrayList<>();

    public RouterDialog(@NonNull Context context) {
        super(context, R.style.AppDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_router);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        searchResult = (TextView) findViewById(R.id.searchResult);
        routers = (MyRecyclerView) findViewById(R.id.routers);
        close = (TextView) findViewById(R.id.close);
        research = (TextView) findViewById(R.id.research);

        mAdapter = new CommonAdapter<NasDeviceInfo>(context, R.layout.layout_router_item, mRouters) {
            @Override
            public void convert(CommonViewHolder holder, final NasDeviceInfo nasDeviceInfo, int position) {
                holder.setText(R.id.routerName, nasDeviceInfo.getName())
                        .setOnClickListener(R.id.item, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A selection closes the dialog before the chosen device reaches
                                // the listener, so the list cannot be used for a second pick.
                                dismiss();
                                if (listener != null) {
                                    listener.onClick(nasDeviceInfo);
                                }
                            }
                        });
            }
        };

        routers.setLayoutManager(new LinearLayoutManager(context));
        routers.setAdapter(mAdapter);


        // 关闭按钮事件
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterDialog.this.dismiss();
                if (listener != null)
                    listener.onClose();
            }
        });

        research.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old results are dropped and the list hidden before onResearch runs, so the
                // new search's addRouter calls start from an empty list.
                mRouters.clear();
                mAdapter.notifyDataSetChanged();
                searchLayout.setVisibility(View.VISIBLE);
                routers.setVisibility(View.GONE);
                if (listener != null)
                    listener.onResearch();
            }
        });

    }

    /**
     * This can only be called after onCreate, because searchResult is assigned in initView.
     */
    public RouterDialog setSearchResult(String title) {
        this.searchResult.setText(title);
        return this;
    }

    public RouterDialog addRouter(NasDeviceInfo nasDeviceInfo) {
        // The first device found switches from the searching view to the list; later calls repeat
        // the switch with no visible change.
        searchLayout.setVisibility(View.GONE);
        routers.setVisibility(View.VISIBLE);
        mAdapter.addData(nasDeviceInfo);
        // Focus moves to the list so it takes key input at once.
        routers.requestFocus();
        return this;
    }

    public RouterDialog setListener(ClickListener listener) {
        this.listener = listener;
        return this;
    }

    ClickListener listener;

    public interface ClickListener {

        void onClick(NasDeviceInfo nasDeviceInfo);

        void onResearch();

        void onClose();
    }
}
