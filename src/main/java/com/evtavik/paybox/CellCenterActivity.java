/*
 * Runs the customer-center screen. On creation it asks OneboxClient for the customer-center phone
 * number, and mListener either shows that number or opens a dialog that closes the screen. The
 * user can pick a gallery image, which onActivityResult turns into a path and a name and drops if
 * it is over the size limit. The user also fills in a callback number, email and text. loChk
 * checks these fields and then UploadCellCenter posts them, with any image, as multipart on a new
 * thread through the shared static LiteHttp. The static theCellCenter is set in onCreate and
 * cleared in onDestroy, and the async callbacks check it before touching the UI.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.multi.FilePart;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.content.multi.StringPart;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CellCenterActivity extends Activity {
    /**
     * Static handle to the live screen: set in onCreate, cleared in onDestroy, returned by
     * instance(), and checked by the async callbacks so they skip UI work once the screen is gone.
     */
    private static CellCenterActivity theCellCenter = null;
    public static final String TAG = "CellCenterActivity";
    private Button btnHome, btnBack;
    private TextView txtCcTelno, txtFileName;
    private TextView txtFb; /* FaceBook */
    private EditText edtTelnum, edtEmail, edtContent;
    private LinearLayout loAdd, loChk, loCall;

    private PreferencesLib pfl        = null;
    private OneboxClient   obc        = null;
    private OneboxLib      obl        = null;

    /**
     * Static, so one client outlives each screen; initLiteHttp builds it only once and applies the
     * same config again on later creations.
     */
    private static LiteHttp liteHttp  = null;
    /**
     * httpResult and httpMessage are only read through their getters; nothing in this class
     * assigns them.
     */
    private boolean         httpResult;
    private String          httpMessage;

    /**
     * Holds the last customer-center reply; it stays null until the reply arrives, which is why
     * the Facebook click checks it.
     */
    private BeanCCTel       bcct;
    /**
     * ImgFile is only the display name and ImagePath is the absolute path sent in the upload; both
     * empty means no attachment.
     */
    private String          ImgFile     = "";
    private String          ImagePath   = "";
    /**
     * Stays null until a successful reply, so the call row does nothing before then.
     */
    private String          telNo;

    /* 고객센터 */
    private OneboxClientListener mListener = new OneboxClientListener() {
        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
            Log.e(TAG, ">>> CODE[" + serviceId + "] REQ_ID[" + responseId + "]");

            /* 고객센터 번호 응답 */
            if(responseId == MESSAGE.RES_CC_TEL) {
                bcct = ((ResCCTel)data).getIsUploaded();

                // The reply bean is stored before this check, so it is kept even if the screen was
                // destroyed; only the UI update stops here.
                if(theCellCenter == null) return;
                if(bcct.getResult().equals(MESSAGE.RET_SUCCESS) == true) {
                    /* 성공 */
                    telNo = bcct.getTelNo();
                    // An empty number from the server is replaced by a fixed default, so the call
                    // row always has a number after a successful reply.
                    if(telNo.equals("") == true) telNo = "15880001";
                    txtCcTelno.setText(CallLib.addSlash(telNo));
                } else {
                    // The dialog can't be cancelled and its only button closes the activity, so a
                    // failed lookup always ends this screen.
                    AlertDialog.Builder builder = new AlertDialog.Builder(theCellCenter);;
                    builder.setCancelable(false);
                    builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                    builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
                    builder.setNeutralButton(R.string.btnOk,  new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.show();
                }
            }
        }

        public void OneboxNetworkError(int serviceId, int errorCode) {
            Log.e(TAG, "??? ERR_CODE[" + errorCode + "]");
            if(theCellCenter == null) return;

            // Each known error code gets its own toast; any other code gets the generic text with
            // the code appended, e.g. code 7 ends in "ERR_CODE[7]".
            if (errorCode == MESSAGE.ERR_EXCPT_CODE)
                Toast.makeText(theCellCenter, R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
            else if (errorCode == MESSAGE.ERROR_NO_USIM)
                Toast.makeText(theCellCenter, R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
            else if (errorCode == MESSAGE.ERR_DUP_CODE)
                Toast.makeText(theCellCenter, R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(theCellCenter, getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
            return;
        }
    };

    /* image path를 absolute path로 바꿔준다. */
    private String getRealPathFromURI(Uri contentUri) {
        // Asks MediaStore for the DATA column of the picked item and takes the first row's value
        // as the file path.
        String[] proj = { MediaStore.Images.Media.DATA };

        CursorLoader cursorLoader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();

        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        String realPath = cursor.getString(column_index);
        cursor.close();

        return realPath;
    }

    /* image path를 file이름으로 바꿔준다. */
    private String getImageNameToUri(Uri data) {
        String[] proj = { MediaStore.Images.Media.DATA };

        CursorLoader cursorLoader = new CursorLoader(this, data, proj, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();

        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        String imgPath = cursor.getString(column_index);
        cursor.close();
        // Keeps only what follows the last slash: "/sdcard/DCIM/a.jpg" gives "a.jpg"; a path with
        // no slash comes back whole, since lastIndexOf gives -1 and substring starts at 0.
        String imgName = imgPath.substring(imgPath.lastIndexOf("/")+1);

        return imgName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the gallery pick started from loAdd; a cancelled pick leaves the
        // earlier attachment as it was.
        if ( requestCode == 0 && resultCode == RESULT_OK ) {
            Uri currImageURI = data.getData();

            ImagePath = getRealPathFromURI(currImageURI);
            ImgFile   = getImageNameToUri(currImageURI);

            File file = new File(ImagePath);
            // File.length() gives 0 for a file it cannot find, so such a path passes the size
            // check below.
            Long nSize = file.length();
            Log.e(TAG, "file f_size[" + nSize + "]");

            /* 30MB 초과 시 첨부 취소 */
            if(nSize > MESSAGE.MAX_FILE_SIZE) {
                AlertDialog.Builder builder = new AlertDialog.Builder(theCellCenter);;
                builder.setCancelable(false);
                builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puErrMaxSize1) + String.valueOf(30) + getString(R.string.puErrMaxSize2)  + "</font>"));
                builder.setNeutralButton(R.string.btnOk,  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();

                // Clearing both fields drops the attachment: the name label below is blanked and
                // UploadCellCenter adds no file part.
                ImagePath = "";
                ImgFile   = "";
            }

            txtFileName.setText(ImgFile);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first, because the client built below and its callbacks rely on this handle.
        theCellCenter = this;
        pfl           = new PreferencesLib(this);
        obl           = new OneboxLib(this);
        if(obl == null) obl = new OneboxLib(this);
        obl.setLangLocale();

        setContentView(R.layout.cell_center);

        btnHome   = (Button)findViewById(R.id.btnHome);
        btnBack   = (Button)findViewById(R.id.btnBack);
        txtCcTelno= (TextView)findViewById(R.id.txtCcTelno);
        txtFileName=(TextView)findViewById(R.id.txtFileName);
        txtFb     = (TextView)findViewById(R.id.txtFb);
        edtTelnum = (EditText)findViewById(R.id.edtTelnum);
        edtEmail  = (EditText)findViewById(R.id.edtEmail);
        edtContent= (EditText)findViewById(R.id.edtContent);
        loAdd     = (LinearLayout)findViewById(R.id.loAdd);
        loChk     = (LinearLayout)findViewById(R.id.loChk);
        loCall    = (LinearLayout)findViewById(R.id.loCall);

        // Must run before any upload, since UploadCellCenter reaches the client only through
        // getHttp().
        initLiteHttp();

        // Fills the callback field with the stored device number, formatted by CallLib.addSlash,
        // and puts the cursor at the end.
        edtTelnum.setText(CallLib.addSlash(pfl.getTelnum()));
        edtTelnum.setSelection(edtTelnum.length());

        /* 고객센터번호 가져오기  */
        if(obc == null) obc = new OneboxClient(theCellCenter, mListener);
        // Asynchronous; the answer comes back through mListener.
        obc.reqCCTel();

        txtFb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the Facebook link only once a reply has arrived with a non-empty URL;
                // otherwise the click is ignored.
                if(bcct != null && bcct.getFb_Url().equals("") == false) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(bcct.getFb_Url()));
                    startActivity(intent);
                }
            }
        });

        btnHome.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loAdd.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 0);
            }
        });

        loChk.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: callback number, then
                // email (empty or rejected by obl.chkEmail), then text. The upload starts only
                // when all three pass, and the image stays optional.
                if(edtTelnum.getText().toString().equals("") == true) {
                    Toast.makeText(theCellCenter, getResources().getString(R.string.tstErrTel), Toast.LENGTH_SHORT).show();
                } else if((edtEmail.getText().toString().equals("") == true) || (obl.chkEmail(edtEmail.getText().toString()) == false)) {
                    Toast.makeText(theCellCenter, getResources().getString(R.string.tstErrEmail), Toast.LENGTH_SHORT).show();
                } else if(edtContent.getText().toString().equals("") == true) {
                    Toast.makeText(theCellCenter, getResources().getString(R.string.tstErrContent), Toast.LENGTH_SHORT).show();
                } else {
                    UploadCellCenter();
                }
            }
        });

        loCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(telNo == null) return;
                // Dashes are stripped, and the same number goes in as both numbers, with "82" for
                // both of the last two arguments.
                String telno = telNo.replaceAll("-", "");
                String ccno = telNo.replaceAll("-", "");
                CallLib cl = new CallLib(CellCenterActivity.this);
                cl.TryCall(telno, ccno, "82", "82");
            }
        });
    }

    /* LiteHttp Object */
    public LiteHttp getHttp() {
        return liteHttp;
    }

    public boolean getHttpResult() {
        return this.httpResult;
    }

    public String getHttpMessage() {
        return this.httpMessage;
    }

    /* Init */
    private void initLiteHttp() {
        // The first call builds an Apache-backed client with 10 s connect and read timeouts; later
        // calls reuse it and set the same options again.
        if (liteHttp == null) {
            HttpConfig config = new HttpConfig(this)
                    .setDebugged(true)  // log
                    .setDetectNetwork(true) // detect network before connect
                    .setDoStatistics(true)  // statistics
                    .setUserAgent("Mozilla/5.0 (...)")
                    .setTimeOut(10000, 10000);  // connect timeout, socket read timeout, millisecond
            liteHttp = LiteHttp.newApacheHttpClient(config);
        } else {
            liteHttp.getConfig().setDebugged(true)  // log
                    .setDetectNetwork(true) // detect network before connect
                    .setDoStatistics(true)  // statistics
                    .setUserAgent("Mozilla/5.0 (...)")
                    .setTimeOut(10000, 10000);  // connect timeout, socket read timeout, millisecond
        }
    }

    /* Upload Cell Center */
    private void UploadCellCenter() {
        // The request is built and executed on a new thread rather than the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringRequest request;
                MultipartBody httpBody;
                String requestUrl = "https://api.service.example:30609/service/ObxCsc.nos?cmd=UploadSave";
                request = new StringRequest(requestUrl);

                httpBody = new MultipartBody();

                // The form fields are the stored device number and control number from
                // preferences, plus the user's callback number without dashes, the email and the
                // text.
                httpBody.addPart(new StringPart("telnum",         pfl.getTelnum()));
                httpBody.addPart(new StringPart("control_no",     pfl.getControlNo()));
                httpBody.addPart(new StringPart("callback_num",   edtTelnum.getText().toString().replaceAll("-", "")));
                httpBody.addPart(new StringPart("callback_email", edtEmail.getText().toString()));
                httpBody.addPart(new StringPart("cscText",        edtContent.getText().toString()));

                // A file part is added only when a picked image passed the size check, and it is
                // always declared image/jpeg, whatever the real format.
                if(ImagePath.equals("") == false) {
                    httpBody.addPart(new FilePart("cscFile", new File(ImagePath), "image/jpeg"));
                }

                Log.e(TAG, ">>> telnum         : [" + pfl.getTelnum() + "]");
                Log.e(TAG, ">>> control_no     : [" + pfl.getControlNo() + "]");
                Log.e(TAG, ">>> callback_num   : [" + edtTelnum.getText().toString().replaceAll("-", "") + "]");
                Log.e(TAG, ">>> callback_email : [" + edtEmail.getText().toString() + "]");
                Log.e(TAG, ">>> cscText        : [" + edtContent.getText().toString() + "]");
                Log.e(TAG, ">>> cscFile        : [" + ImagePath + "]");

                request.setHttpBody(httpBody);
                request.setMethod(HttpMethods.Post);

                try {
                    // Every outcome handled by the listener ends in a dialog that can't be
                    // cancelled, whose OK closes the activity.
                    getHttp().execute(request.setHttpListener(new HttpListener<String>() {
                        @Override
                        public void onSuccess(String _jBody, Response<String> response) {
                            Log.e(TAG, "Str[" + _jBody + "]");
                            // Stops if the screen was destroyed while the request was running.
                            if(theCellCenter == null) return;
                            try {
                                JSONObject jsonBody = new JSONObject(_jBody);
                                // getString throws JSONException when a key is missing. So a body
                                // without result, telnum or control_no gets the error dialog.
                                String strResult = jsonBody.getString("result");
                                String strTelnum = jsonBody.getString("telnum");
                                String strControlNo = jsonBody.getString("control_no");

                                Log.e(TAG, ">>> RESULT     : [" + strResult + "]");
                                Log.e(TAG, ">>> TELNUM     : [" + strTelnum + "]");
                                Log.e(TAG, ">>> CONTROL_NO : [" + strControlNo + "]");

                                // Only result "0000" gets the success message; any other result
                                // gets the error message.
                                AlertDialog.Builder builder = new AlertDialog.Builder(theCellCenter);;
                                builder.setCancelable(false);
                                builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(strResult.equals(MESSAGE.RET_SUCCESS) ? R.string.puCCSuccess : R.string.pu_was_err_ret) + "</font>"));
                                builder.setNeutralButton(R.string.btnOk,  new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                                builder.show();
                            } catch (JSONException e) {
                                Log.e(TAG, "JSONException");
                                AlertDialog.Builder builder = new AlertDialog.Builder(theCellCenter);;
                                builder.setCancelable(false);
                                builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
                                builder.setNeutralButton(R.string.btnOk,  new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                                builder.show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, Response<String> response) {
                            Log.e(TAG, "onFailure");
                            // As in onSuccess, no dialog is shown once the screen is gone.
                            if(theCellCenter == null) return;
                            AlertDialog.Builder builder = new AlertDialog.Builder(theCellCenter);
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
                            builder.setNeutralButton(R.string.btnOk,  new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            builder.show();
                        }
                    }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the handle lets pending callbacks see that the screen is gone, and stops the
        // static field from keeping the destroyed activity.
        theCellCenter = null;
        if(OneboxActivity.instance()    != null) OneboxActivity.instance().setNullLastActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this screen is visible, OneboxActivity's last-activity record is cleared; onStop
        // sets it to this screen's name.
        if(OneboxActivity.instance()    != null) OneboxActivity.instance().setNullLastActivity();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs whenever the screen stops, including when the gallery picker covers it; onResume
        // clears the record again.
        if(OneboxActivity.instance()    != null) OneboxActivity.instance().setLastActivity("CellCenterActivity");
    }

    /**
     * Returns null whenever no instance is between onCreate and onDestroy.
     */
    public static CellCenterActivity instance() {
        if(theCellCenter == null) return null;
        return theCellCenter;
    }
}
