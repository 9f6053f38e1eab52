package in.velrania.ess.ui;

import androidx.appcompat.app.AppCompatActivity;

public class NewRegistration extends AppCompatActivity {
}
