package esac.archive.cfa.common.model.transferobjects;

import java.util.Date;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.common.entitymodel.CFAModel;

/**
 * A time range, the item of a time profile (row of TIME_RANGE).
 */
public class TimeRangeTO extends ResultBeanItem {

    private static final long serialVersionUID = 1L;

    private static final CFAModel.ETimeRange T = CFAModel.getInstance().TIME_RANGE;

    /**
     * @return Returns the startTime.
     */
    public Date getStartTime() {
        return (Date) getAttribute(T.START_TIME);
    }

    /**
     * @param start
     *            The startTime to set.
     */
    public void setStartTime(Date start) {
        setAttribute(T.START_TIME, start);
    }

    /**
     * @return Returns the endTime.
     */
    public Date getEndTime() {
        return (Date) getAttribute(T.END_TIME);
    }

    /**
     * @param end
     *            The endTime to set.
     */
    public void setEndTime(Date end) {
        setAttribute(T.END_TIME, end);
    }
}
