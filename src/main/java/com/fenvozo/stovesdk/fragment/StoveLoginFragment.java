package com.fenvozo.stovesdk.fragment;

/**
 * Member login of launch UI 17: the e-mail and password login of LoginFragment, which StoveActivity
 * opens as a main launch, with the close button that reports the cancelled login.
 */
public class StoveLoginFragment extends LoginFragment {
}
