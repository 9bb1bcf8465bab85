/*
 * Intro page that uses IntroFragmentOne's view setup with the finish layout.
 */
package ir.lansalia.asay.intro;

import ir.lansalia.asay.R;

public class IntroFragmentFinish extends IntroFragmentOne {

    @Override
    protected int getLayoutId() {
        return R.layout.intro_fragment_finish;
    }
}
