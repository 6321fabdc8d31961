package esac.archive.cfa.cl.ui.model;

import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.cfa.common.model.transferobjects.DatasetProfileTO;
import esac.archive.cfa.common.model.transferobjects.GraphicalProfileTO;
import esac.archive.cfa.common.model.transferobjects.TimeProfileTO;

/**
 * Model of the "New Profile" form: the name typed for the profile. It builds the profile
 * transfer object of each profile type for a user.
 */
public class ProfileModel extends AbstractModel {

    private static final long serialVersionUID = -2310880497360718207L;

    public static final String PROFILE_NAME = "profilename";

    private String profilename;

    public ProfileModel() {
        reset();
    }

    public String getProfilename() {
        return profilename;
    }

    public void setProfilename(String profilename) {
        String old = this.profilename;
        this.profilename = profilename;
        firePropertyChange(PROFILE_NAME, old, profilename);
    }

    @Override
    public void reset() {
        setProfilename(null);
    }

    /**
     * @return a new dataset profile with the typed name, owned by the user
     */
    public DatasetProfileTO getPopulatedDatasetProfile(String username) {
        DatasetProfileTO profile = new DatasetProfileTO();
        profile.setProfileName(getProfilename());
        profile.setUserName(username);
        return profile;
    }

    /**
     * @return a new graphical products profile with the typed name, owned by the user
     */
    public GraphicalProfileTO getPopulatedGraphicalProfile(String username) {
        GraphicalProfileTO profile = new GraphicalProfileTO();
        profile.setProfileName(getProfilename());
        profile.setUserName(username);
        return profile;
    }

    /**
     * @return a new time profile with the typed name, owned by the user
     */
    public TimeProfileTO getPopulatedTimeProfile(String username) {
        TimeProfileTO profile = new TimeProfileTO();
        profile.setProfileName(getProfilename());
        profile.setUserName(username);
        return profile;
    }
}
