package in.velrania.ess.ui;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class ShowLocationActivity extends BaseActivity {
    Toolbar toolbar;
    TextView title;
    RelativeLayout rl_loactionname;
    RelativeLayout rl_redius;
    TextView tv_address;
    Button btn_savelocation;
}
