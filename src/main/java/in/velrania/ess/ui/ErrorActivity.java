package in.velrania.ess.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.velrania.ess.R;

/**
 * Shown by the punch form when no location provider is available or GPS is turned off.
 */
public class ErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(R.string.msg_enablegps);
        setContentView(message);
    }
}
