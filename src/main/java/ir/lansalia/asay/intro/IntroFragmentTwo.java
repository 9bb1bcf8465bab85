/*
 * Intro page that uses IntroFragmentOne's view setup with the second layout.
 */
package ir.lansalia.asay.intro;

import ir.lansalia.asay.R;

public class IntroFragmentTwo extends IntroFragmentOne {

    @Override
    protected int getLayoutId() {
        return R.layout.intro_fragment_two;
    }
}
