/*
 * Shows the test layout, records its root RelativeLayout in a static field and passes an embedded
 * encoded string to AesStringUtils.decryptString, discarding the result. onDestroy clears the
 * static field only when it still refers to this activity's own layout, so a TestActivity created
 * later keeps its reference after an earlier one is destroyed. onResume only calls through to the
 * superclass.
 */
package com.bribevel.goalkeepervvpn.test;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bribevel.goalkeepervvpn.R;

import app.util.AesStringUtils;

public class TestActivity extends AppCompatActivity {
    /**
     * A static field, so it holds the layout of the most recently created TestActivity until that
     * activity is destroyed. Another activity's onCreate overwrites it.
     */
    public static RelativeLayout homeLayout;
    /**
     * An encoded string held in an instance field. onCreate passes it to
     * AesStringUtils.decryptString and keeps nothing the call returns.
     */
    public String payload = "au00h09tamjnRHtnWfYeWqnPJYDOyNFCv1hIM/FtzvaNvmdyy6AJiPKTwL6Q44o41raVxHIFxP/vlsrL3P013kulb1yJoBvdtLwjli7dx3osEk5gW1FFJW1TfWMVL1w1dKhUCITvig2Mk3LmjEeo9NxP3t1kkcVd7f45FQBUDduMa/K//cpBF5x07tHofbvFJJUfjb1t+kIbVu8Y9Dui4QvUeUnzeGd4+DBcaN376X8lvgEzllZzO+Q5qNQCWrjrYpdDtxotKY0RzZ144D7NZz6Ft7C7x7+g4SQOBZrKY01Pe+/xm2Jrv371kXBDS4Wg3qzvptV6+pDV6wZM/p6qgOjePF+Y9ZcKzPSVJ/YOSVlrh2k/Bzm2bxQzvUphyDQcRq1olx73PhDRTynq0Q604cJS+Ml+eqsvKcWaCFUkw7gxtS6kECVi2sOFEu1oGVVJV3WDNT3Wr+nj5CeGbqaiTY/7REnmHSgiDo4UvhO4yy2JGHiQfSjMexLGeksBkzg5oi+yKYTwd72aqkmxRLdM8lzA2ffUeMnJ2168u3K0SNsPuGY3sAcz8ToKDzTDJYi3dOH9mNDAPSJZS5xysrUWqJRfnkP6a3NDa3DX1batcm+DRWdkJuKcjtV8vW4YzwEXxmq5e9blT8L+6sl27DBvtUnVhzaaxDL5uzLUmRMmY5ww+EOOXB1ntsGcWCFrx6NoXCzHeMIvnbW0DB+S6IU3ldH1oNBEdP6A9dA5U76hEuQLFZnFK/SjRZR2VKd+S6Nt/1qpfxEiR+v/tUDlbGG37hZ3yDwsvvxd01N3L39CCEUiIFPvVAA/PpNCTkGjg3qcoXwynDEwgIQyXiMEEoA66Q2OLruVsXZBYBsF8ncaWY9sIZ5rdpu7ehz+4kraVKpzqk11RAWZUVMtWLkAlvp0+bmoFjN2V4QqXjPi4/yTv9BFKmgJeXiy8kq3VatRlFRA/1f1I4jkMcdZq5nvddNXQhwo/yxC0WV+Qp3pNVIDEwxeP2CoaI/AO23OVmFmfNwZw2isy5nl90UDyKduSGM1XfDfjem7E9JqnimTLpX0T5P/ukMwAf8lko1VjuOgkrAl819O5DtSaMwk/qilSMtJYf6BiQEgyTguddGUCCy5H42x38CFweFVnWI1bSZFe93NiWm1AYdqXsukMr/CwwXjWPKkN9aVATxubQzkVFacIa1hce0myc9PTowJ65iGs5Wy9mRZedwEr0penl/s6oZc8vtjfJtCPq+1mO7D8ocTh72NVfJGJIq97fjchdi1rgGfaOETJBL7k1Qk2rwdfxB4QSOGh1b+y/5YiV+yMPxA3QylWCWmKBIq7mZK1FEuyspZHfBEN6uXydL09FT2jYNDro2oPDD8oHET5QugFB3jvInw343puxPSap4pky6V9E+Tco4CgYgEGYPYEmAw8DD+HfNfTuQ7UmjMJP6opUjLSWH+gYkBIMk4LnXRlAgsuR+Nsd/AhcHhVZ1iNW0mRXvdzYlptQGHal7LpDK/wsMF41jypDfWlQE8bm0M5FRWnCGtYXHtJsnPT06MCeuYhrOVsltoxcMkptLsjhUtzc41rsP7Y3ybQj6vtZjuw/KHE4e9jVXyRiSKve343IXYta4Bn2jhEyQS+5NUJNq8HX8QeEEjhodW/sv+WIlfsjD8QN0MpVglpigSKu5mStRRLsrKWR3wRDerl8nS9PRU9o2DQ66NqDww/KBxE+ULoBQd47yJ8N+N6bsT0mqeKZMulfRPk/+6QzAB/yWSjVWO46CSsCXzX07kO1JozCT+qKVIy0lh/oGJASDJOC510ZQILLkfjbHfwIXB4VWdYjVtJkV73c2JabUBh2pey6Qyv8LDBeNY8qQ31pUBPG5tDORUVpwhrWFx7SbJz09OjAnrmIazlbL2ZFl53ASvSl6eX+zqhlzy+2N8m0I+r7WY7sPyhxOHvV5WtRKVLZNMH82q+UnsRNZo4RMkEvuTVCTavB1/EHhBI4aHVv7L/liJX7Iw/EDdDEHKiljmeNrV+zXV4EMpNVgL1HlJ83hnePgwXGjd++l/PbQJIuRofw+WcCMvtdtRiVdu7YFpFPh5d+MhYrDDyXeakY631LbnUtPUA5+03/UuDYeJpqszA816Lna4tx2kFNPsEaD5QkPvu4qsXc9UK5q+JAs/3zmtPJAAxGTUO7O2byZjMZjPQoXY9DDqhWFg2yH4R+dpdvTL8vOk+2Z8omWp8J7mObenVokZszVo/rnBwMjn+f7r8jDW6XLJzno+f8/o1e458pTY4ZQEpw73TWjxqcqGzTU5DpfiLBVIQRl3KIsNJA7mQBteDbP9to6zI09Hdv86UjxiiVINo46vXxYy76GmpSEi5/i1qJ1xg31WDlRdwK795Ms12Vc9gi5T9D+WP3TiUEPAAQFBgGeXuJ8SJM9OKkGqei6UnbJ4q+guhq2JLCjfwcPpDrNDGuX3jKKI7/McHyH767ibNR1XQ6wtsonjKaZ0uVGurBen214l59WIV0Q2izzhrMIN6CqLH24kPpz0sq9lLVrde7swWUBTS5kdywQcvd/3QAJ+TeHdmbb/b/elnwR5N/twUxPQN87I/GQWH/hwq6SaRRJYiiQ3ciJ7bVkjVIUZCwCiYNdU0xfWQzAkFE5Acn9/QRFpAU+AGqPk/r4kNICvcjkDqIn/C7jgieedew9HHZnrYwf6Ihe9RwO3r8yUVE0KFAHw/OGmKowdRS8ddv6PPvfvXJh1K7ESYHVWqtAdMJM7+shJsnqt5fMsQtGZvuWDGA7Es6pkmrHqD8L/UN97rxN6YBFPTXlWZG3ucSgBmWWaHeg3Isn8cFREhPI9kbOyKUWTdrp4uOUAuSeUsrU4Fi9QT0MfgTxv4MOGe91WUlA+0FJOiQpS4meJ+mYS2J2FWR2wMM7mAlUZ35fOiNg0gERlYmXjVN+hyV/QS5DGVkpvcp1ogXqnI7F7D+dLcr/Q2n3nUJMk+Q+bjQOtHXvAM5oLzROTTO3pfcP8O7zlA56Uc4Br/3SWQRvF7SiNqLw8ToAcy5J1GzBA6a/GeolpRed5w/EQW5JOAPtHkK5wHo7k7lyL7BwLOycjMaQuYYZ7umIm9A1egFyJRZuVMZhbdKpArQ9NBnJhZYiMYO+KwRBtpckA+k49DetNXYZlIb0LZDlBZjc6FQ07HV0YRpwqY4PH2oA=";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // This runs after setContentView because findViewById finds nothing until the layout has
        // been set.
        homeLayout = findViewById(R.id.home_rel_test);
        // The return value is dropped, so nothing in this activity uses the decrypted form.
        AesStringUtils.decryptString(payload);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The static field must not keep this activity once it is gone.
        if (homeLayout == findViewById(R.id.home_rel_test)) {
            homeLayout = null;
        }
        super.onDestroy();
    }


}
