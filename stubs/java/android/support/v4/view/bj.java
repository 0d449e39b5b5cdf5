// Adapter onto the real support library: ViewPager.OnPageChangeListener under its obfuscated name, with the callbacks in their stripped form.
package android.support.v4.view;

public interface bj extends ViewPager.OnPageChangeListener {

    /** onPageScrolled without the float offset: the page and its offset in pixels. */
    void a(int position, int offsetPixels);

    /** onPageSelected. */
    void a(int position);

    @Override
    default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        a(position, positionOffsetPixels);
    }

    @Override
    default void onPageSelected(int position) {
        a(position);
    }

    @Override
    default void onPageScrollStateChanged(int state) {
    }
}
