package android.support.v7.app;

import android.support.v7.widget.Toolbar;

/** Stand-in: the support activity base under its second name. */
public class c_2 extends AppCompatActivity {

    public void a(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
