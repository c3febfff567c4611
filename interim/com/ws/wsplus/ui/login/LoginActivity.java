// Interim placeholder, only while the real first-commit class of another area is still excluded from
// the build: the mine screens name it. Delete this file (and the "interim" compiler execution in the
// pom once interim/ is empty) when the real class enters the build.
package com.ws.wsplus.ui.login;

import android.app.Activity;

public class LoginActivity extends Activity {
}
