package esac.archive.cfa.cl.ui.helper;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * No profile lists are asked from the archive without a user.
 */
public class QueryBeanFactoryTest {

    @Test
    public void noProfileQueryWithoutUser() {
        assertNull(QueryBeanFactory.createProfileGeneralQuery(null));
        assertNull(QueryBeanFactory.createProfileGraphicalQuery(null));
        assertNull(QueryBeanFactory.createProfileTimeQuery(null));
    }
}
