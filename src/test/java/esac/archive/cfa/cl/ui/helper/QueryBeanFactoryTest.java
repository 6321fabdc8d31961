package esac.archive.cfa.cl.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.cfa.cl.ui.model.search.QueryDescriber;

import org.junit.Test;

/**
 * The panel list and the profile lists asked from the archive.
 */
public class QueryBeanFactoryTest {

    @Test
    public void panelQueryListsNamedPanelsByExperimentAndOrder() {
        QueryBean query = QueryBeanFactory.createGraphicalQuery();
        assertEquals("[PANEL]", QueryDescriber.selection(query));
        assertEquals("PANEL.GUI_TITLE <> null", QueryDescriber.condition(query.getCondition()));
        assertEquals("[PANEL.PANEL_EXPERIMENT ASC, PANEL.GUI_ORDER ASC]", QueryDescriber.orderBy(query));
    }

    @Test
    public void profileQueriesSelectTheUsersProfilesOfEachType() {
        UserTO user = new UserTO("alice", "secret");
        QueryBean[] queries = { QueryBeanFactory.createProfileGeneralQuery(user),
                QueryBeanFactory.createProfileGraphicalQuery(user), QueryBeanFactory.createProfileTimeQuery(user) };
        String[] entities = { "DATASET_PROFILE", "GRAPHICAL_PROFILE", "TIME_PROFILE" };
        for (int i = 0; i < queries.length; i++) {
            assertTrue(queries[i].isDistinct());
            assertEquals("[" + entities[i] + "]", QueryDescriber.selection(queries[i]));
            assertEquals(entities[i] + ".USERNAME = alice", QueryDescriber.condition(queries[i].getCondition()));
        }
    }

    @Test
    public void noProfileQueryWithoutUser() {
        assertNull(QueryBeanFactory.createProfileGeneralQuery(null));
        assertNull(QueryBeanFactory.createProfileGraphicalQuery(null));
        assertNull(QueryBeanFactory.createProfileTimeQuery(null));
    }
}
