package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import syrevex.ovideo.svault.R;

/**
 * The pages of one help tab (0 access, 1 folder, 2 hide, 3 export, 4 lock apps); page p of tab t
 * shows the string tutorial_t_p.
 */
public class TutorialPagerAdapter extends PagerAdapter {
    /** Pages per tab, as many as the help screen shows pins for. */
    public static final int[] PAGE_COUNTS = {2, 4, 4, 2, 4};

    public final Context context;
    public final int tab;

    public TutorialPagerAdapter(Context context, int tab) {
        this.context = context;
        this.tab = tab;
    }

    @Override
    public int getCount() {
        // tab must be 0 to 4, or this throws ArrayIndexOutOfBoundsException.
        return PAGE_COUNTS[tab];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view, as instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_tutorial_page, container, false);
        // Tab 1, position 3 looks up "tutorial_1_3". A missing name gives 0, and setText(0) throws
        // Resources.NotFoundException.
        int textId = context.getResources().getIdentifier("tutorial_" + tab + "_" + position, "string", context.getPackageName());
        ((TextView) page.findViewById(R.id.txtTutorialPageStep)).setText(String.valueOf(position + 1));
        ((TextView) page.findViewById(R.id.txtTutorialPage)).setText(textId);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
