// Adapter onto the real support library: ViewPager.SimpleOnPageChangeListener under its obfuscated name (a(int) = onPageSelected).
package android.support.v4.view;

public class bm extends ViewPager.SimpleOnPageChangeListener {

    /** onPageSelected; does nothing here, as in the real class. */
    public void a(int position) {
    }

    @Override
    public void onPageSelected(int position) {
        a(position);
    }
}
