package esac.archive.cfa.cl.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.cfa.cl.ui.model.search.SearchModel;
import esac.archive.cfa.common.model.transferobjects.DatasetProfileTO;
import esac.archive.cfa.common.model.transferobjects.DatasetTO;
import esac.archive.cfa.common.model.transferobjects.ExperimentTO;
import esac.archive.cfa.common.model.utils.CfaRetrievalInterface.DeliveryFormat;

/**
 * The jobs' calls to the archive service through ActionHandler, on the sample archive.
 */
public class ActionHandlerArchiveTest {

    private static final UserTO ALICE = new UserTO("alice", "wonderland");

    @BeforeClass
    public static void useOwnDatabase() {
        System.setProperty("cfa.archive.jdbc.url", "jdbc:h2:mem:action-handler-test;DB_CLOSE_DELAY=-1");
    }

    @Test
    public void loginGivesTheUserOrTheReason() throws Exception {
        assertEquals("alice@example.org", ActionHandler.doLogin(new UserTO("alice", "wonderland")).getEmail());
        assertEquals("invalid.pwd", loginFailure(new UserTO("alice", "looking-glass")));
        assertEquals("unknown.user", loginFailure(new UserTO("carol", "wonderland")));
    }

    private static String loginFailure(UserTO user) throws Exception {
        try {
            ActionHandler.doLogin(user);
            fail("login of " + user.getUserName() + " should fail");
            return null;
        } catch (UIArchiveException e) {
            return e.getKey();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dataRequestGivesExperimentsWithTheirDatasets() throws Exception {
        SearchModel model = new SearchModel();
        model.setResultsDisplay(SearchModel.RESULT_DISPLAY_EXPERIMENTS);
        model.setStartDate(CfaDateUtils.parseCompleteDate("2005-01-01 00:00:00"));
        model.setEndDate(CfaDateUtils.parseCompleteDate("2005-01-02 00:00:00"));
        model.setSelectedExperiments(Arrays.asList("FGM"));

        ResultBean result = ActionHandler.doGetExperimentsPlusDatasets(model.createQueryBeanAssociated(10),
                model.createExperimentConditionsList(), null);

        assertEquals(1, result.size());
        ExperimentTO fgm = (ExperimentTO) result.getResultBeanItems().get(0);
        assertEquals("FGM", fgm.getName());
        HashMap<String, LinkedHashMap<String, LinkedHashMap<String, ArrayList<ResultBeanItem>>>> science =
                (HashMap<String, LinkedHashMap<String, LinkedHashMap<String, ArrayList<ResultBeanItem>>>>) fgm
                        .getAttribute("SCIENCE_DATASETS_HASHMAP");
        List<ResultBeanItem> spin = science.get("Magnetic Field").get("GSE").get("Magnetic field, spin");
        assertEquals(4, spin.size());
        DatasetTO c3 = (DatasetTO) spin.get(2);
        assertEquals("C3_CP_FGM_SPIN", c3.getDatasetId());
        assertEquals("C3", c3.getObservatoryAbbreviation());
        assertEquals(Arrays.asList("FGM"), c3.getExperiments());
        assertTrue(((HashMap<?, ?>) fgm.getAttribute("ANCILLARY_DATASETS_HASHMAP")).containsKey("Caveats"));
    }

    @Test
    public void inventoryQueryIsPagedWithItsCount() throws Exception {
        SearchModel model = new SearchModel();
        model.setResultsDisplay(SearchModel.RESULT_DISPLAY_INVENTORY);
        model.setDatasetId("C1_CP_FGM_SPIN");
        model.setStartDate(CfaDateUtils.parseCompleteDate("2005-01-01 00:00:00"));
        model.setEndDate(CfaDateUtils.parseCompleteDate("2005-01-04 00:00:00"));

        ResultBean page = ActionHandler.doExecuteQuery(model.createQueryBeanAssociated(4), null);

        // three days of C1_CP_FGM_SPIN and of C1_CP_FGM_SPIN_GSM
        assertEquals(6, page.getPaginationRB().getCountItems().intValue());
        assertEquals(4, page.size());
        ResultBeanItem first = (ResultBeanItem) page.getResultBeanItems().get(0);
        assertEquals("C1_CP_FGM_SPIN", CfaUtils.extractDatasetInventoryTO(first).getDatasetId());
    }

    @Test
    public void retrievalArchiveHoldsTheRequestedFiles() throws Exception {
        RetrievalElement element = RetrievalBeanFactory.createRetrievalElementForDataset(133, DeliveryFormat.CEF, false);
        element.setValue("START_DATE", CfaDateUtils.parseCompleteDate("2005-01-01 00:00:00"));
        element.setValue("END_DATE", CfaDateUtils.parseCompleteDate("2005-01-02 12:00:00"));
        HashSet<RetrievalElement> elements = new HashSet<RetrievalElement>(Arrays.asList(element));

        String location = ActionHandler.doRetrieveData(new RetrievalBean("alice", "CEF", elements), ALICE);

        assertTrue(location, location.startsWith("file:") && location.endsWith(".tar.gz"));
        assertEquals(Arrays.asList("C3_CP_FGM_SPIN/C3_CP_FGM_SPIN__20050101_V01.cef",
                "C3_CP_FGM_SPIN/C3_CP_FGM_SPIN__20050102_V01.cef"), tarEntries(new URL(location)));
    }

    private static List<String> tarEntries(URL tarGz) throws IOException {
        List<String> names = new ArrayList<String>();
        DataInputStream in = new DataInputStream(new GZIPInputStream(tarGz.openStream()));
        try {
            byte[] header = new byte[512];
            while (true) {
                in.readFully(header);
                if (header[0] == 0) {
                    return names;
                }
                names.add(new String(header, 0, 100, StandardCharsets.US_ASCII).trim());
                long size = Long.parseLong(new String(header, 124, 11, StandardCharsets.US_ASCII), 8);
                skip(in, (size + 511) / 512 * 512);
            }
        } finally {
            in.close();
        }
    }

    private static void skip(InputStream in, long bytes) throws IOException {
        while (bytes > 0) {
            bytes -= in.skip(bytes);
        }
    }

    @Test
    public void profileIsSavedReadBackAndRemoved() throws Exception {
        DatasetProfileTO profile = new DatasetProfileTO();
        profile.setProfileName("Spin field C1");
        profile.setUserName("alice");
        DatasetTO dataset = new DatasetTO();
        dataset.setDatasetOid(131);
        ResultBean items = new ResultBean();
        items.addItem(dataset);

        ActionHandler.doSaveProfile(profile, items);
        DatasetProfileTO saved = findProfile("Spin field C1");
        assertNotNull(saved);
        ResultBean savedItems = (ResultBean) saved.getAttribute("PROFILE_ITEMS_LIST");
        assertEquals(1, savedItems.size());
        assertEquals("C1_CP_FGM_SPIN", ((DatasetTO) savedItems.getResultBeanItems().get(0)).getDatasetId());

        ActionHandler.doRemoveProfile(saved);
        assertNull(findProfile("Spin field C1"));
    }

    private static DatasetProfileTO findProfile(String name) throws Exception {
        QueryBean query = QueryBeanFactory.createProfileGeneralQuery(ALICE);
        for (IResultBeanItem item : ActionHandler.doGetProfilesForUser(query, ALICE).getResultBeanItems()) {
            if (name.equals(((DatasetProfileTO) item).getProfileName())) {
                return (DatasetProfileTO) item;
            }
        }
        return null;
    }
}
