/*
 * Hosts two swipeable tabs: one draws the employee's QR card from values saved in Pref, the other
 * is ScanQrCodeFragment. Camera permission is requested on entry for the scanner. The QR payload
 * is a JSON object with a QRIdentify marker, BaseURL, name, employee code, designation, company id
 * and, when one is saved, the profile picture URL. ZXing encodes it into a 400 by 400
 * black-and-white bitmap.
 */
package in.velrania.ess.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import in.velrania.ess.R;
import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.databinding.ActivityQrCodeBinding;
import in.velrania.ess.databinding.LayoutMyQrcodeFragmentBinding;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QR attendance: the employee's own QR (read by ScanQrCodeFragment on another phone) and the scanner.
 */
public class QrCodeActivity extends AppCompatActivity {
    /**
     * Data-binding object for activity_qr_code that provides the toolbar, tab layout and view
     * pager.
     */
    ActivityQrCodeBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_qr_code);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Asks only when the permission is not yet granted; the pager is set up either way,
        // without waiting for the answer.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible tab, so the scanner
        // fragment is resumed only while its tab is shown.
        binding.tabViewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                // Fixed at two pages; getItem and getPageTitle both treat every position other
                // than 0 as the scanner.
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new MyQrCodeFragment() : new ScanQrCodeFragment();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "My QR Code" : "Scan QR Code";
            }
        });
        // Takes the tab titles from getPageTitle and keeps the tabs and pages in step.
        binding.tabTablayout.setupWithViewPager(binding.tabViewpager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow acts as back.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /** The employee's card with a QR of the JSON ScanQrCodeFragment reads. */
    public static class MyQrCodeFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LayoutMyQrcodeFragmentBinding b = DataBindingUtil.inflate(inflater, R.layout.layout_my_qrcode_fragment, container, false);
            Context c = requireContext();
            String picUrl = Pref.getStringValue(c, Const.ProfilePicUrl, "");
            // Both images load from URLs saved in Pref; the profile picture shows icon_person
            // until its image loads.
            Glide.with(this).load(Pref.getStringValue(c, "velraNiaLogo", "")).into(b.velraNiaLogotitle);
            Glide.with(this).load(picUrl).placeholder(R.drawable.icon_person).into(b.userProfile);
            b.name.setText(Pref.getStringValue(c, "empName", ""));
            b.tvMoblie.setText(Pref.getStringValue(c, "mobileNo", ""));
            try {
                JSONObject qr = new JSONObject();
                qr.put("QRIdentify", "in.velrania.ess");
                qr.put("BaseURL", Pref.getStringValue(c, "BaseURL", ""));
                qr.put("name", Pref.getStringValue(c, "empName", ""));
                qr.put("EmployeeCode", Pref.getStringValue(c, "employeeCode", ""));
                qr.put("Designation", Pref.getStringValue(c, "Designation", ""));
                qr.put("companyID", Pref.getIntValue(c, "companyID", 0));
                // The picture URL is added only when one is saved, so an empty value leaves the
                // key out of the payload.
                if (!picUrl.isEmpty()) {
                    qr.put(Const.ProfilePicUrl, picUrl);
                }
                // The loop below takes width and height from the returned matrix instead of
                // assuming 400.
                BitMatrix matrix = new QRCodeWriter().encode(qr.toString(), BarcodeFormat.QR_CODE, 400, 400);
                int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
                for (int i = 0; i < pixels.length; i++) {
                    // Pixels are in row order: index i is column i % width and row i / width, so
                    // with width 400 index 801 is column 1 of row 2.
                    pixels[i] = matrix.get(i % matrix.getWidth(), i / matrix.getWidth()) ? Color.BLACK : Color.WHITE;
                }
                b.qrCode.setImageBitmap(Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888));
            } catch (JSONException | WriterException e) {
                // On a JSON or encoding error the card still shows, just without a QR image.
                e.printStackTrace();
            }
            return b.getRoot();
        }
    }
}
