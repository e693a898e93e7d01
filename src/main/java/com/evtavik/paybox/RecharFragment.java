/*
 * Shows the recharge menu: each recharge-method layout launches its own activity for a result, a
 * box-rate notice appears when a nonzero rate is stored, and a row of country flags is built from
 * server data. On view creation a renew request goes out through OneboxClient. A successful
 * RES_RENEW reply stores the new box rate and chains a request for the overseas nation list. That
 * reply fills osNationList and calls displayList, which adds one flag image per nation. A launched
 * activity that returns ACT_RET_HOME_MOVE sends the parent tab strip back to its first tab, and on
 * view destruction the view tree's drawable callbacks are detached and its groups emptied.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RecharFragment extends Fragment {
    private static final String TAG = "RecharFragment";
    /**
     * Bundle key under which newInstance stores its string argument.
     */
    private final static String TITLE_TAG = "충전하기";

    private PreferencesLib pfl;
    private Context context;
    private View rootView;
    private AssetManager as;

    /**
     * Created lazily and kept by the fragment instance; it reports every reply to mListener, so
     * both response cases below share this one client.
     */
    private OneboxClient obc = null;
    private OneboxLib obl = null;
    private LinearLayout loItncRechar, loPpsRechar, loBoxRechar, loFlatrateRechar, loOsRechar, loOsNation;
    private TextView txtBoxRecharInfo;

    public RecharFragment() {
    }

    /**
     * Puts param1 into the arguments under TITLE_TAG; setArguments has to happen before the
     * fragment is attached, which is why it is done in this factory.
     */
    public static RecharFragment newInstance(String param1) {
        RecharFragment fragment = new RecharFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_TAG, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the result code is checked, not the request code. Any activity launched from here
        // that finishes with ACT_RET_HOME_MOVE, as RecharItncActivity's home button does, makes
        // the parent's static tab strip select tab 0, and the null check skips this when that
        // strip does not exist.
        super.onActivityResult( requestCode, resultCode, intent);

        // Result Code from  recharge fragment
        if (resultCode == MESSAGE.ACT_RET_HOME_MOVE) {
            // Reset Tab to first tab
            if (OneboxFragment.mSlidingTabLayout != null)
                OneboxFragment.mSlidingTabLayout.getTabAt(0).select();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Context, preferences and helper are rebuilt on every view creation; the response
        // handlers test context before doing any work.
        context = getContext();
        pfl = new PreferencesLib(context);
        obl = new OneboxLib(context);
        as = context.getAssets();

        rootView = inflater.inflate(R.layout.frgm_rechar, container, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The client outlives view recreation because the fragment keeps it, so each rebuilt view
        // sends the renew request again, and on success the nation-list request too.
        if (obc == null) {
            obc = new OneboxClient(context, mListener);
        }
        obc.reqRenew();

        txtBoxRecharInfo = (TextView)rootView.findViewById(R.id.txtBoxRecharInfo);
        // The stored rate must parse as an integer or parseInt throws. The notice reflects the
        // rate saved before this call, since the RES_RENEW handler stores a new rate but does not
        // revisit this text.
        if (Integer.parseInt(pfl.getBxRate()) != 0)
        {
           	String rate_info = getResources().getString(R.string.rechar_BoxInfo1);
        	txtBoxRecharInfo.setText(rate_info);
        }

        loItncRechar = (LinearLayout) rootView.findViewById(R.id.loItncRechar);
        loPpsRechar = (LinearLayout) rootView.findViewById(R.id.loPpsRechar);
        loFlatrateRechar = (LinearLayout) rootView.findViewById(R.id.loFlatrateRechar);
        loOsRechar = (LinearLayout) rootView.findViewById(R.id.loOsRechar);
        loBoxRechar = (LinearLayout) rootView.findViewById(R.id.loBoxRechar);
        loOsNation = (LinearLayout) rootView.findViewById(R.id.loOsNation);

        WebView webView = (WebView) rootView.findViewById(R.id.w_botton_banner);
        obl.setBannerWeb(webView);

        // Every method layout uses the same ACT_RECHAR request code, so onActivityResult handles
        // all their results alike.
        loItncRechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RecharItncActivity.class);
                startActivityForResult(intent, MESSAGE.ACT_RECHAR);
            }
        });
        loFlatrateRechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RecharFlatrateActivity.class);
                startActivityForResult(intent, MESSAGE.ACT_RECHAR);
            }
        });
        loPpsRechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RecharPpsActivity.class);
                startActivityForResult(intent, MESSAGE.ACT_RECHAR);
            }
        });
        loOsRechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RecharOsActivity.class);
                startActivityForResult(intent, MESSAGE.ACT_RECHAR);
            }
        });
        loBoxRechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RecharBoxActivity.class);
                startActivityForResult(intent, MESSAGE.ACT_RECHAR);
            }
        });

        return rootView;
    }

    /**
     * Set only by the RES_NATION_OVERSEAS handler and read by displayList, so it is null until
     * that reply arrives.
     */
    private List<NationOverseas> osNationList;

    /**
     * For each nation, inflates os_nation_item, whose root must be an ImageView for the cast,
     * opens the asset named "flag_" + nation code + ".png", decodes it and appends it to
     * loOsNation. Views are only appended, never cleared, so a second reply adds a second row of
     * flags. A missing asset makes as.open throw; flags added before it stay and the exception
     * goes to the caller.
     */
    public void displayList() throws Exception{
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Bitmap flagBitmap = null;
        ImageView flagImgView = null;
        for(int i=0;i<osNationList.size(); i++){
            flagImgView = (ImageView)layoutInflater.inflate(R.layout.os_nation_item, loOsNation, false);

            // try-with-resources closes each asset stream as soon as its bitmap is decoded, before
            // the next nation is read.
            try (InputStream flagIn = as.open("flag_"+osNationList.get(i).getNation_code()+".png")) {
                flagBitmap = BitmapFactory.decodeStream(flagIn);
            }

            flagImgView.setImageDrawable(new BitmapDrawable(getResources(), flagBitmap));
            loOsNation.addView(flagImgView);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Replies are told apart by responseId. The nation list is requested only after a successful
     * RES_RENEW, so in this handler renew always comes first.
     */
    private OneboxClientListener mListener = new OneboxClientListener() {
        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
            Log.e(TAG, ">>> CODE[" + serviceId + "]"  + " REQ_ID[" + responseId + "]");

            switch (responseId) {
                case MESSAGE.RES_RENEW:
                    BeanRenew uploadData = ((ResRenew) data).getIsUploaded();
                    if (context != null) {
                        if (uploadData.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            // The new rate is persisted for later readers such as the notice check
                            // and RecharItncActivity's box-tab dialog; obc is recreated if it is
                            // null before the nation-list request is chained.
                            pfl.setBxRate(uploadData.getBx_rate());
                            if (obc == null) {
                                obc = new OneboxClient(context, mListener);
                            }
                            // OS 화면 출력
                            obc.reqNationOverseas();
                        }
                    }
                    break;
                case MESSAGE.RES_NATION_OVERSEAS:
                    BeanNationOverseas uploadData2 = ((ResNationOverseas) data).getIsUploaded();
                    if (context != null) {
                        if (uploadData2.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            // A fresh list replaces any earlier one and is filled element by
                            // element from the reply.
                            osNationList = new ArrayList<>();
                            for (int i=0;i < uploadData2.getNation_list().size(); i++) {
                                osNationList.add(uploadData2.getNation_list().get(i));
                            }

                            // Failures while building flags are logged and swallowed, so a bad or
                            // missing asset does not escape the network callback.
                            try{
                                displayList();
                            }catch(Exception e){
                                Log.e(TAG, "??? Exception["+e.toString()+"]");
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            Log.e(TAG, "??? ERR_CODE[" + errorCode + "]");
            // getContext() returns null once the fragment is detached, so a late error is dropped
            // instead of making a toast with no context.
            if (getContext() == null) {
                return;
            }

            // Three known codes map to their own messages. Any other code shows the generic
            // exception text with the code appended; for example, code 7 shows that text followed
            // by "ERR_CODE[7]".
            if (errorCode == MESSAGE.ERR_EXCPT_CODE) {
                Toast.makeText(getContext(), R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
            } else if (errorCode == MESSAGE.ERROR_NO_USIM) {
                Toast.makeText(getContext(), R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
            } else if (errorCode == MESSAGE.ERR_DUP_CODE) {
                Toast.makeText(getContext(), R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
            }
        }
    };

    // Call Redefined Method
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Runs after super.onDestroyView on the view built in onCreateView, so backgrounds stop
        // keeping references to the destroyed views.
        unbindDrawables(rootView);
    }

    /**
     * Recursively clears each view's background callback, depth first, and empties every ViewGroup
     * after its children are handled. AdapterView subclasses are neither descended into nor
     * emptied, because AdapterView rejects removeAllViews with UnsupportedOperationException.
     */
    private void unbindDrawables(View sender){
        if(sender.getBackground() != null){
            sender.getBackground().setCallback(null);
        }
        if(sender instanceof ViewGroup && !(sender instanceof AdapterView)){
            for(int i=0; i < ((ViewGroup)sender).getChildCount(); i++){
                unbindDrawables(((ViewGroup)sender).getChildAt(i));
                Log.d(this.getClass().getSimpleName(), "unbindDrawables()" + i);
            }
            ((ViewGroup)sender).removeAllViews();
        }
    }
}
