/*
 * Shows the credits layout and makes one of its text views open a project web page in a browser or
 * other viewer when tapped.
 */
package alnetor.com.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.b;
import android.view.View;
import android.widget.TextView;

public class CreditsActivity extends b {

    String themeColor = "#00a6d0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credits);

        final TextView tvPicasso = (TextView)findViewById(R.id.tvpicasso);


        // The listener only builds a VIEW intent for the fixed address and starts it.
        tvPicasso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/ValuesFeng/ResoCamera"));
                startActivity(i);
            }
        });


    }


}
