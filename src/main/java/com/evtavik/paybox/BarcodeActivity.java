/*
 * Renders two fixed ITF barcodes, each with its digits shown beneath it. createBarcode asks
 * ZXing's MultiFormatWriter for an 840×160 matrix and copies it into a bitmap pixel by pixel, and
 * onCreate places each bitmap into an image view.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

public class BarcodeActivity extends Activity {

    private OneboxLib obl;

    /**
     * Returns null when encoding throws, because the bitmap is only created after encode succeeds.
     * ITF encodes digits in pairs, so the content must be an even-length string of digits; the two
     * callers pass 6 and 16 digits.
     */
    public Bitmap createBarcode(String bc) {
        MultiFormatWriter writer = new MultiFormatWriter();
        Bitmap bitMap = null;

        try {
            BitMatrix bitMatrix = writer.encode(bc, BarcodeFormat.ITF, 840, 160);
            bitMap = Bitmap.createBitmap(840, 160, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < 840; x++) {
                for (int y = 0; y < 160; y++) {
                    // Each of the 840 × 160 = 134,400 cells becomes opaque black when set and
                    // opaque white otherwise.
                    bitMap.setPixel(x, y, bitMatrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitMap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (obl == null) obl = new OneboxLib(this);
        obl.setLangLocale();

        setContentView(R.layout.barcode);

        ImageView imgBar1 = (ImageView) findViewById(R.id.imgBar1);
        ImageView imgBar2 = (ImageView) findViewById(R.id.imgBar2);

        TextView txtBar1 = (TextView) findViewById(R.id.txtBar1);
        TextView txtBar2 = (TextView) findViewById(R.id.txtBar2);

        imgBar1.setImageBitmap(createBarcode("123456"));  imgBar1.invalidate();
        txtBar1.setText("123456");

        imgBar2.setImageBitmap(createBarcode("2100037686536100")); imgBar2.invalidate();
        txtBar2.setText("2100037686536100");
    }
}
