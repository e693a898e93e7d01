/*
 * Shows the user's history as a web page in a WebView, with a query built from stored preferences.
 * OneboxLib sets the locale and fills a bottom banner WebView. onCreateView creates the
 * PreferencesLib before the page loads, because makeRequest reads from it. When the view is
 * destroyed, the fragment walks the view tree, detaching background drawables and emptying the
 * view groups.
 */
package com.evtavik.paybox;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

public class HistFragment extends Fragment {
    private static final String TAG = "HistFragment";
    private static final String TITLE_TAG = "내역보기";
    private PreferencesLib pfl;
    private OneboxLib obl;
    private View rootView;
    private WebView w_hist;

    public HistFragment() {
    }

    /**
     * The title goes into the arguments bundle under TITLE_TAG, so it is kept when the system
     * recreates the fragment.
     */
    public static HistFragment newInstance(String title) {
        HistFragment frgm_hist = new HistFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_TAG, title);
        frgm_hist.setArguments(args);
        return frgm_hist;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frgm_hist, container, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        pfl = new PreferencesLib(getContext());
        if (obl == null) {
            obl = new OneboxLib(getContext());
        }
        obl.setLangLocale();
        w_hist = (WebView) rootView.findViewById(R.id.w_hist);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        w_hist.setWebViewClient(new WebViewClient());
        w_hist.getSettings().setJavaScriptEnabled(true);
        w_hist.getSettings().setSupportZoom(true);
        w_hist.getSettings().setBuiltInZoomControls(true);
        w_hist.getSettings().setDisplayZoomControls(true);
        // Wide viewport together with overview mode scales the page to fit the screen width.
        w_hist.getSettings().setUseWideViewPort(true);
        w_hist.getSettings().setLoadWithOverviewMode(true);
        // makeRequest returns pairs that start with "&", so they join the existing "?cmd=page"
        // query.
        w_hist.loadUrl("https://app.payservice.example:30609/skb_1box/Hist.nos?cmd=page" + makeRequest());

        WebView w_botton_banner = (WebView) rootView.findViewById(R.id.w_botton_banner);
        obl.setBannerWeb(w_botton_banner);

        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tells the host that this fragment adds items to the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbindDrawables(rootView);
    }

    /**
     * Recurses depth-first and clears each child before its parent removes all views. Clearing the
     * drawable callback drops the drawable's reference to its view. AdapterView is skipped because
     * its removeAllViews throws UnsupportedOperationException.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
                Log.d(getClass().getSimpleName(), "unbindDrawables()" + i);
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * For telnum "T", device id "D" and control number "C", this returns
     * "&telnum=T&device_id=D&control_no=C". The values are concatenated exactly as PreferencesLib
     * returns them.
     */
    public String makeRequest() {
        String request = "";
        request = request + "&telnum=" + pfl.getTelnum();
        request = request + "&device_id=" + pfl.getDevid();
        request = request + "&control_no=" + pfl.getControlNo();

        return request;
    }


}
