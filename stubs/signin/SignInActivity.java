package signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the sign-in services (Google, Facebook, ...): started for result with the "type",
 * it asks for the account and returns it as "account" (not while the field is empty); back cancels.
 */
public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Sign in with " + getIntent().getStringExtra("type"));
        EditText account = new EditText(this);
        account.setHint("Account");
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            if (account.getText().length() == 0) {
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("account", account.getText().toString()));
            finish();
        });
        layout.addView(title);
        layout.addView(account);
        layout.addView(signIn);
        setContentView(layout);
    }
}
