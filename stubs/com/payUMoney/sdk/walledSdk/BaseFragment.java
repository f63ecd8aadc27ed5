// Stand-in for the PayU money SDK's base fragment, which no package registry serves: the common parent
// of the SDK's screens.
package com.payUMoney.sdk.walledSdk;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
