/*
 * Pager adapter whose pages are OneFragment instances kept in a public list. buildFragments
 * replaces that list with one fragment per scene model, passing the model, its index and the user
 * scene id. Neither buildFragments nor setSceneModels rebuilds the pager on its own, so callers
 * pair buildFragments with notifyDataSetChanged. The notifyDataSetChanged override and
 * getItemPosition together force every existing page to be recreated after a change.
 * setPrimaryItem keeps currentFragment pointing at the page on screen.
 */
package scene.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import scene.model.custom.UserCustomSceneModel;
import scene.ui.fragment.OneFragment;

public class NavPagerAdatper extends FragmentStatePagerAdapter
{
    public List<OneFragment> fragments = new ArrayList<OneFragment>();

    private List<UserCustomSceneModel> sceneModels = new ArrayList<UserCustomSceneModel>();
    public OneFragment currentFragment;

    public NavPagerAdatper(FragmentManager fm, String userSceneId)
    {
        super(fm);
        // sceneModels is still the empty list here, so a new adapter starts with no pages.
        buildFragments(sceneModels,userSceneId);
    }

    @Override
    public Fragment getItem(int position)
    {
        if (fragments.size() > 0 && fragments.size() > position)
        {
            return fragments.get(position);
        }
        // Out-of-range positions return null instead of throwing.
        return null;
    }

    @Override
    public int getCount()
    {
        if (fragments != null && fragments.size() > 0)
        {
            return fragments.size();
        }
        return 0;
    }

    public void clearFragments()
    {
        if (fragments != null && fragments.size() > 0)
        {
            // The field ends up holding a new empty ArrayList, so anyone holding the old fragments
            // list no longer sees changes.
            fragments.removeAll(fragments);
            fragments.clear();
            fragments = null;
        }
        if (fragments == null)
        {
            fragments = new ArrayList<OneFragment>();
        }
        notifyDataSetChanged();
    }

    public void buildFragments(List<UserCustomSceneModel> userSceneModels, String userSceneId)
    {
        // A null model list leaves the current pages unchanged.
        if (userSceneModels != null)
        {
            if (fragments == null)
            {
                fragments = new ArrayList<OneFragment>();
            }
            else
            {
                fragments.clear();
            }
            int i = 0;
            for(i=0;i < userSceneModels.size();i++){
                fragments.add(OneFragment.newInstance(userSceneModels.get(i),i,userSceneId));
            }

        }
    }

    public List<UserCustomSceneModel> setSceneModels(List<UserCustomSceneModel> sceneModels)
    {
        // Only stores the list and notifies. Pages still come from fragments, so this call alone
        // does not change them.
        this.sceneModels = sceneModels;
        notifyDataSetChanged();
        return this.sceneModels;
    }

    public OneFragment getFragment(int position)
    {
        // Unlike getItem, this throws for a position outside the list.
        return fragments.get(position);
    }

    /**
     * 刷新的数量.
     */
    private int count = 0;

    @Override
    public void notifyDataSetChanged()
    {
        // Snapshot of the page count. The next that many getItemPosition calls return
        // POSITION_NONE, so every existing page is dropped and recreated. With 3 pages, three
        // calls get POSITION_NONE, then the default answer resumes for pages still in the list.
        count = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object)
    {
        if (count > 0)
        {
            count--;
            return PagerAdapter.POSITION_NONE;
        }
        else
        {

            // Once the forced pages are used up, fragments no longer in the list report
            // POSITION_NONE and are removed.
            return fragments.contains(object) ? super.getItemPosition(object) : PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        // The cast expects every page object to be a OneFragment, which holds for pages built by
        // buildFragments.
        currentFragment = (OneFragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
