package esac.archive.cfa.cl.ui.view.panel.profile;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.ActionHandler;
import esac.archive.cfa.cl.ui.helper.Constants;
import esac.archive.cfa.cl.ui.helper.QueryBeanFactory;
import esac.archive.cfa.cl.ui.view.CfaViewUtils;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

/**
 * The "Profiles List" view: the General, Graphical Products and Time profiles of the logged-in
 * user, one tab each (ProfileGeneralView, ProfileGraphicalView, ProfileTimeView). The profiles are
 * kept here; local edits mark a profile IS_MODIFIED until its Update button saves it.
 */
public class ProfilesListView extends AbstractView {

    private static final long serialVersionUID = -4455011394370813374L;

    private static final Logger logger = Utils.getLogger(ProfilesListView.class);

    private JTabbedPane tabs;

    /** Profiles per type; null until loaded for the current user. */
    private Map<String, LinkedHashSet<ResultBeanItem>> profiles;

    public ProfilesListView(final UICfa mainObject) {
        super(mainObject, Constants.PROFILE_VIEW);
        rebuild();
    }

    @Override
    public Component initViewComponent() {
        tabs = new JTabbedPane();
        return tabs;
    }

    private UICfa getCastedMainObject() {
        return (UICfa) getMainObject();
    }

    /**
     * @param typeOfProfile "General", "Graphical Products" or "Time"
     * @return the current user's profiles of that type (empty when nobody is logged in)
     */
    public LinkedHashSet<ResultBeanItem> getListOfProfiles(final String typeOfProfile) {
        if (profiles == null) {
            load();
        }
        LinkedHashSet<ResultBeanItem> list = profiles.get(typeOfProfile);
        return list != null ? list : new LinkedHashSet<ResultBeanItem>();
    }

    /**
     * Loads the profiles of the current user from the archive and shows them.
     */
    public void reload() {
        profiles = null;
        load();
        rebuild();
    }

    private void load() {
        UserTO user = getCastedMainObject().getCurrentUser();
        profiles = new LinkedHashMap<String, LinkedHashSet<ResultBeanItem>>();
        try {
            profiles.put(Constants.PROFILE_TYPE_DATASETS,
                    loadProfiles(QueryBeanFactory.createProfileGeneralQuery(user), user));
            profiles.put(Constants.PROFILE_TYPE_GRAPHICAL,
                    loadProfiles(QueryBeanFactory.createProfileGraphicalQuery(user), user));
            profiles.put(Constants.PROFILE_TYPE_TIME,
                    loadProfiles(QueryBeanFactory.createProfileTimeQuery(user), user));
        } catch (Exception e) {
            logger.error("[ProfilesListView] Error loading the profiles: " + e.getMessage());
            CfaViewUtils.showError(e, Constants.PROFILE_VIEW, getParentFrame());
        }
    }

    private LinkedHashSet<ResultBeanItem> loadProfiles(final QueryBean query, final UserTO user)
            throws Exception {
        LinkedHashSet<ResultBeanItem> set = new LinkedHashSet<ResultBeanItem>();
        // A null query means nobody is logged in.
        if (query == null) {
            return set;
        }
        ResultBean result = ActionHandler.doGetProfilesForUser(query, user);
        if (result != null) {
            for (IResultBeanItem item : result.getResultBeanItems()) {
                ResultBeanItem profile = (ResultBeanItem) item;
                if (profile.getAttribute("PROFILE_ITEMS_LIST") == null) {
                    profile.setAttribute("PROFILE_ITEMS_LIST", new ResultBean());
                }
                profile.setAttribute(Constants.PROFILE_IS_MODIFIED_ATTRIBUTE, Boolean.FALSE);
                set.add(profile);
            }
        }
        return set;
    }

    /**
     * Builds the three profile views again from the profiles held here.
     */
    public void rebuild() {
        int selected = tabs.getSelectedIndex();
        tabs.removeAll();
        UICfa main = getCastedMainObject();
        tabs.addTab(Constants.PROFILE_TYPE_DATASETS, new ProfileGeneralView(main,
                profiles(Constants.PROFILE_TYPE_DATASETS)));
        tabs.addTab(Constants.PROFILE_TYPE_GRAPHICAL, new ProfileGraphicalView(main,
                profiles(Constants.PROFILE_TYPE_GRAPHICAL)));
        tabs.addTab(Constants.PROFILE_TYPE_TIME, new ProfileTimeView(main,
                profiles(Constants.PROFILE_TYPE_TIME)));
        if (selected >= 0) {
            tabs.setSelectedIndex(selected);
        }
        tabs.revalidate();
        tabs.repaint();
    }

    private LinkedHashSet<ResultBeanItem> profiles(final String type) {
        return profiles == null ? new LinkedHashSet<ResultBeanItem>() : getListOfProfiles(type);
    }

    /** Shows the tab of the given profile type. */
    public void selectType(final String type) {
        int index = tabs.indexOfTab(type);
        if (index >= 0) {
            tabs.setSelectedIndex(index);
        }
    }

    @Override
    public void rePaintViewAfterUserChange() {
        reload();
    }
}
