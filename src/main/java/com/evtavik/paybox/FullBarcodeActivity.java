/*
 * Shows two barcodes on a full-bright screen, each built by OneboxLib from the "bar1" and "bar2"
 * intent extras, with the raw value printed under it. onCreate applies the stored language locale
 * before inflating the layout, so the layout's strings use that locale. It sets a success result
 * at once, and then asks for the system write-settings permission on Android 6.0 and later.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class FullBarcodeActivity extends Activity {
    private OneboxLib obl;
    private ImageView imgBar1;
    private ImageView imgBar2;
    private TextView txtBar1;
    private TextView txtBar2;
    private Bitmap barcode1;
    private Bitmap barcode2;
    private String bar1;
    private String bar2;

    /**
     * On API 23 and later, when the app may not change system settings, this opens the settings
     * screen for this package. It does not wait for the user's choice.
     */
    public void chkWriteSetting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + this.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
            }
        }
    }

    /**
     * Changes brightness for this window only, not the system setting. Values run from 0 to 1, and
     * a negative value falls back to the user's preference.
     */
    protected void SetBrightness(float level) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = level;
        getWindow().setAttributes(params);
    }


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        obl = new OneboxLib(this);
        if(obl == null) {
            obl = new OneboxLib(this);
        }
        obl.setLangLocale();

        setContentView(R.layout.full_barcode);

        imgBar1 = (ImageView) findViewById(R.id.imgBar1);
        imgBar2 = (ImageView) findViewById(R.id.imgBar2);
        txtBar1 = (TextView) findViewById(R.id.txtBar1);
        txtBar2 = (TextView) findViewById(R.id.txtBar2);

        // intent에서 data추출
        Intent intent = getIntent();
        // The caller must put both extras in the intent, because getExtras() is read with no
        // check.
        bar1 = intent.getExtras().getString("bar1");
        bar2 = intent.getExtras().getString("bar2");
        // The result is set before the barcodes are built, so the caller gets ACT_RET_SUCCESS
        // however the activity is later closed.
        setResult(MESSAGE.ACT_RET_SUCCESS);

        // 바코드 추가
        barcode1 = obl.createBarcode(bar1);
        imgBar1.setImageBitmap(barcode1);
        imgBar1.invalidate();
        txtBar1.setText(bar1);

        barcode2 = obl.createBarcode(bar2);
        imgBar2.setImageBitmap(barcode2);
        imgBar2.invalidate();
        txtBar2.setText(bar2);

        chkWriteSetting();
        // 1.0f forces full brightness while the barcodes are on screen.
        SetBrightness(1.0f);
    }
}
