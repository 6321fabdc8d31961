package esac.archive.cfa.cl.ui.helper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/**
 * No profile lists are asked from the archive without a user; the file-size query is built.
 */
public class QueryBeanFactoryTest {

    @Test
    public void noProfileQueryWithoutUser() {
        assertNull(QueryBeanFactory.createProfileGeneralQuery(null));
        assertNull(QueryBeanFactory.createProfileGraphicalQuery(null));
        assertNull(QueryBeanFactory.createProfileTimeQuery(null));
    }

    @Test
    public void fileSizeQueryIsBuilt() throws Exception {
        assertNotNull(QueryBeanFactory.createQueryBeanToGetFilesizeByDatasetOid(Arrays.asList(1), new Date(0), new Date()));
    }
}
