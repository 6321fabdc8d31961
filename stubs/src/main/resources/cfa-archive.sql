-- Sample archive of the in-process stand-in for the remote CFA archive service
-- (esac.archive.cfa.cl.remoting.CFAServiceProxy). Tables and columns are the entities and
-- attributes of esac.archive.cfa.common.entitymodel.CFAModel. All times are GMT.

CREATE TABLE MISSION (MISSION_OID INT PRIMARY KEY, NAME VARCHAR(64), DESCRIPTION VARCHAR(512),
    TIME_SPAN VARCHAR(64));
CREATE TABLE OBSERVATORY (OBSERVATORY_OID INT PRIMARY KEY, MISSION_OID INT, NAME VARCHAR(64),
    ABBREVIATION VARCHAR(8), DESCRIPTION VARCHAR(512));
CREATE TABLE EXPERIMENT (EXPERIMENT_OID INT PRIMARY KEY, NAME VARCHAR(16), LONG_NAME VARCHAR(128),
    DESCRIPTION VARCHAR(1024), INVESTIGATOR VARCHAR(128), "REFERENCES" VARCHAR(512),
    CAVEATS VARCHAR(512), DISPLAY_ORDER INT, ACTIVE INT);
CREATE TABLE INSTRUMENT_TYPE (INSTRUMENT_TYPE_OID INT PRIMARY KEY, TYPE VARCHAR(64));
CREATE TABLE MEASUREMENT_TYPE (MEASUREMENT_TYPE_OID INT PRIMARY KEY, TYPE VARCHAR(64));
CREATE TABLE INSTRUMENT (INSTRUMENT_OID INT PRIMARY KEY, NAME VARCHAR(32), DESCRIPTION VARCHAR(512),
    INSTRUMENT_TYPE_OID INT, ACTIVE INT);
CREATE TABLE DATASET (DATASET_OID INT PRIMARY KEY, DATASET_ID VARCHAR(64), TITLE VARCHAR(256),
    GUI_NAME VARCHAR(128), DESCRIPTION VARCHAR(1024), DATA_TYPE VARCHAR(32), MAIN_GROUP VARCHAR(16),
    CATEGORY VARCHAR(64), UNIT VARCHAR(32), OBSERVATORY_OID INT, INSTRUMENT_OID INT,
    MEASUREMENT_TYPE_OID INT, START_DATE TIMESTAMP, END_DATE TIMESTAMP, DATE_LAST_UPDATE TIMESTAMP,
    DATE_LAST_FILE_INGESTED TIMESTAMP, TIME_RESOLUTION DOUBLE PRECISION,
    MIN_TIME_RESOLUTION DOUBLE PRECISION, MAX_TIME_RESOLUTION DOUBLE PRECISION, IS_CEF BOOLEAN,
    QUICK_LOOK_PRODUCT INT, KEY_PRODUCT INT, CONTACT VARCHAR(128), DISPLAY_ORDER INT, ACTIVE INT);
CREATE TABLE DATASET_EXPERIMENT (DATASET_OID INT, EXPERIMENT_OID INT);
CREATE TABLE DATASET_INVENTORY (DATASET_INVENTORY_OID INT AUTO_INCREMENT PRIMARY KEY,
    DATASET_ID VARCHAR(64), START_TIME TIMESTAMP, END_TIME TIMESTAMP, NUM_INSTANCES INT, VERSION INT);
CREATE TABLE FILE (FILE_OID INT AUTO_INCREMENT PRIMARY KEY, DATASET_OID INT, FILE_NAME VARCHAR(128),
    FILE_PATH VARCHAR(256), FILE_SIZE BIGINT, START_DATE TIMESTAMP, END_DATE TIMESTAMP, ACTIVE INT);
CREATE TABLE PARAMETER (PARAMETER_OID INT AUTO_INCREMENT PRIMARY KEY, DATASET_OID INT,
    PARAMETER_ID VARCHAR(128), TYPE VARCHAR(32), ENTITY VARCHAR(64), CAT_DESC VARCHAR(256));
CREATE TABLE PANEL (PANEL_OID INT PRIMARY KEY, PANEL_ID VARCHAR(64), PANEL_EXPERIMENT VARCHAR(16),
    GUI_TITLE VARCHAR(128), GUI_ORDER INT, TITLE VARCHAR(256), PLOT_TYPE VARCHAR(32), PRE_GEN INT);
CREATE TABLE SOURCE_DATASET (SOURCE_DATASET_OID INT AUTO_INCREMENT PRIMARY KEY, PANEL_OID INT,
    SOURCE_DATASET_ID VARCHAR(64), OPTIONAL INT);
CREATE TABLE DATASET_PROFILE (DATASET_PROFILE_OID INT AUTO_INCREMENT PRIMARY KEY,
    PROFILE_NAME VARCHAR(128), USERNAME VARCHAR(64));
CREATE TABLE DATASET_PROFILE_ITEM (DATASET_PROFILE_OID INT, DATASET_OID INT, ITEM_ORDER INT);
CREATE TABLE GRAPHICAL_PROFILE (GRAPHICAL_PROFILE_OID INT AUTO_INCREMENT PRIMARY KEY,
    PROFILE_NAME VARCHAR(128), USERNAME VARCHAR(64));
CREATE TABLE GRAPHICAL_PROFILE_ITEM (GRAPHICAL_PROFILE_OID INT, PANEL_OID INT, ITEM_ORDER INT);
CREATE TABLE TIME_PROFILE (TIME_PROFILE_OID INT AUTO_INCREMENT PRIMARY KEY,
    PROFILE_NAME VARCHAR(128), USERNAME VARCHAR(64));
CREATE TABLE TIME_RANGE (TIME_RANGE_OID INT AUTO_INCREMENT PRIMARY KEY, TIME_PROFILE_OID INT,
    START_TIME TIMESTAMP, END_TIME TIMESTAMP, ITEM_ORDER INT);
CREATE TABLE ARCHIVE_USER (USERNAME VARCHAR(64) PRIMARY KEY, PASSWORD VARCHAR(64), NAME VARCHAR(128),
    EMAIL VARCHAR(128));
CREATE TABLE REQUEST (REQUEST_ID VARCHAR(64) PRIMARY KEY, USERNAME VARCHAR(64),
    REQUEST_TYPE VARCHAR(32), REQUEST_DATE TIMESTAMP, STATUS VARCHAR(16), DESCRIPTION CLOB);
CREATE TABLE ACCESS_LOG (ACCESS_LOG_OID INT AUTO_INCREMENT PRIMARY KEY, LOG_DATE TIMESTAMP,
    HOST_NAME VARCHAR(128), IP_ADDRESS VARCHAR(64), OPERATING_SYSTEM VARCHAR(64),
    JAVA_VERSION VARCHAR(32));
CREATE TABLE QUERY_LOG (QUERY_LOG_OID INT AUTO_INCREMENT PRIMARY KEY, USERNAME VARCHAR(64),
    LOG_DATE TIMESTAMP, HOST_NAME VARCHAR(128), IP_ADDRESS VARCHAR(64), OPERATING_SYSTEM VARCHAR(64),
    JAVA_VERSION VARCHAR(32));

-- The mission and its four spacecraft
INSERT INTO MISSION VALUES (1, 'Cluster', 'Four identical spacecraft flying in formation around the Earth',
    '2000-08-16T12:39:00Z/2014-12-31T23:59:59Z');
INSERT INTO OBSERVATORY VALUES
    (1, 1, 'Rumba', 'C1', 'Cluster spacecraft 1'),
    (2, 1, 'Salsa', 'C2', 'Cluster spacecraft 2'),
    (3, 1, 'Samba', 'C3', 'Cluster spacecraft 3'),
    (4, 1, 'Tango', 'C4', 'Cluster spacecraft 4');

-- The twelve experiments, in the order of the search tabs
INSERT INTO EXPERIMENT VALUES
    (1, 'ASPOC', 'Active Spacecraft Potential Control', 'Ion emitters that keep the spacecraft potential low.', 'PI ASPOC', 'ASPOC instrument paper', NULL, 1, 1),
    (2, 'CIS', 'Cluster Ion Spectrometry', 'Ion distributions and moments from the HIA and CODIF sensors.', 'PI CIS', 'CIS instrument paper', 'HIA is off on C2 and C4.', 2, 1),
    (3, 'DWP', 'Digital Wave Processor', 'Controls the wave experiments and correlates particles with waves.', 'PI DWP', 'DWP instrument paper', NULL, 3, 1),
    (4, 'EDI', 'Electron Drift Instrument', 'Electric field from the drift of test electron beams.', 'PI EDI', 'EDI instrument paper', NULL, 4, 1),
    (5, 'EFW', 'Electric Field and Wave', 'Double probe electric field and spacecraft potential.', 'PI EFW', 'EFW instrument paper', NULL, 5, 1),
    (6, 'FGM', 'Fluxgate Magnetometer', 'Vector magnetic field at up to 67 samples per second.', 'PI FGM', 'FGM instrument paper', NULL, 6, 1),
    (7, 'PEACE', 'Plasma Electron And Current Experiment', 'Electron distributions and moments.', 'PI PEACE', 'PEACE instrument paper', NULL, 7, 1),
    (8, 'RAPID', 'Research with Adaptive Particle Imaging Detectors', 'Energetic electrons and ions.', 'PI RAPID', 'RAPID instrument paper', NULL, 8, 1),
    (9, 'STAFF', 'Spatio-Temporal Analysis of Field Fluctuations', 'Search coil magnetometer and spectrum analyser.', 'PI STAFF', 'STAFF instrument paper', NULL, 9, 1),
    (10, 'WBD', 'Wide Band Data', 'High resolution electric and magnetic wave forms.', 'PI WBD', 'WBD instrument paper', NULL, 10, 1),
    (11, 'WHISPER', 'Waves of High frequency and Sounder for Probing of Electron density by Relaxation', 'Electron density from plasma resonances.', 'PI WHISPER', 'WHISPER instrument paper', NULL, 11, 1),
    (12, 'AUX', 'Auxiliary data', 'Orbit, attitude and spacecraft separation.', 'Archive team', NULL, NULL, 12, 1);

INSERT INTO INSTRUMENT_TYPE VALUES (1, 'Particles'), (2, 'Fields and Waves'), (3, 'Auxiliary');
INSERT INTO MEASUREMENT_TYPE VALUES (1, 'Magnetic Field'), (2, 'Electric Field'), (3, 'Plasma'),
    (4, 'Energetic Particles'), (5, 'Waves'), (6, 'Spacecraft Potential'), (7, 'Ephemeris');

-- One instrument per experiment (same oid)
INSERT INTO INSTRUMENT VALUES
    (1, 'ASPOC', 'Ion emitter', 3, 1), (2, 'CIS', 'Ion spectrometers HIA and CODIF', 1, 1),
    (3, 'DWP', 'Wave processor', 2, 1), (4, 'EDI', 'Electron gun and detectors', 2, 1),
    (5, 'EFW', 'Wire boom double probes', 2, 1), (6, 'FGM', 'Two fluxgate magnetometers', 2, 1),
    (7, 'PEACE', 'Electron analysers LEEA and HEEA', 1, 1), (8, 'RAPID', 'IIMS and IES detectors', 1, 1),
    (9, 'STAFF', 'Search coil magnetometer', 2, 1), (10, 'WBD', 'Wide band receiver', 2, 1),
    (11, 'WHISPER', 'Relaxation sounder', 2, 1), (12, 'AUX', 'Spacecraft housekeeping', 3, 1);

-- Kinds of dataset; each becomes one dataset per spacecraft listed in SPACECRAFT, with
-- DATASET_OID = KIND_OID * 10 + observatory oid and DATASET_ID = 'Cn_' || SUFFIX.
CREATE TABLE DATASET_KIND (KIND_OID INT, EXPERIMENT_OID INT, SUFFIX VARCHAR(48), TITLE VARCHAR(256),
    GUI_NAME VARCHAR(128), MAIN_GROUP VARCHAR(16), CATEGORY VARCHAR(64), UNIT VARCHAR(32),
    MEASUREMENT_TYPE_OID INT, RESOLUTION DOUBLE PRECISION, FILE_SIZE BIGINT, QUICK_LOOK INT,
    KEY_PRODUCT INT, SPACECRAFT VARCHAR(16));
INSERT INTO DATASET_KIND VALUES
    (1, 1, 'CP_ASP_IOND', 'Ion emission current', 'Ion current', 'Science', 'Ion Current', NULL, 6, 4.0, 2000000, 0, 0, 'C1C2C3C4'),
    (2, 1, 'CQ_ASP_CAVEATS', 'ASPOC caveats', 'Caveats', 'Ancillary', 'Caveats', NULL, 6, NULL, 20000, 0, 0, 'C1C2C3C4'),
    (3, 2, 'CP_CIS-HIA_ONBOARD_MOMENTS', 'Ion moments from HIA', 'HIA ion moments', 'Science', 'Moments', NULL, 3, 4.0, 8000000, 1, 1, 'C1C3'),
    (4, 2, 'CP_CIS-CODIF_HS_H1_MOMENTS', 'Proton moments from CODIF', 'CODIF proton moments', 'Science', 'Moments', NULL, 3, 4.0, 8000000, 0, 0, 'C1C3C4'),
    (5, 2, 'CQ_CIS_CAVEATS', 'CIS caveats', 'Caveats', 'Ancillary', 'Caveats', NULL, 3, NULL, 20000, 0, 0, 'C1C3C4'),
    (6, 3, 'CP_DWP_PCOR_FX', 'Particle correlator counts', 'Correlator counts', 'Science', 'Correlator', NULL, 5, 1.0, 3000000, 0, 0, 'C1C2C3C4'),
    (7, 3, 'CQ_DWP_CAVEATS', 'DWP caveats', 'Caveats', 'Ancillary', 'Caveats', NULL, 5, NULL, 20000, 0, 0, 'C1C2C3C4'),
    (8, 4, 'PP_EDI', 'EDI electric field and drift velocity', 'Drift velocity', 'Science', 'Electric Field', NULL, 2, 4.0, 1000000, 0, 1, 'C1C2C3'),
    (9, 4, 'CQ_EDI_CAVEATS', 'EDI caveats', 'Caveats', 'Ancillary', 'Caveats', NULL, 2, NULL, 20000, 0, 0, 'C1C2C3'),
    (10, 5, 'CP_EFW_L3_E', 'Spin resolution electric field', 'Electric field, spin', 'Science', 'Electric Field', NULL, 2, 4.0, 5000000, 1, 1, 'C1C2C3C4'),
    (11, 5, 'CP_EFW_L3_P', 'Spacecraft potential', 'Spacecraft potential', 'Science', 'Potential', NULL, 6, 4.0, 2000000, 0, 0, 'C1C2C3C4'),
    (12, 5, 'CQ_EFW_INST', 'EFW instrument modes', 'Instrument modes', 'Ancillary', 'Modes', NULL, 2, NULL, 50000, 0, 0, 'C1C2C3C4'),
    (13, 6, 'CP_FGM_SPIN', 'Magnetic field at spin resolution, GSE', 'Magnetic field, spin', 'Science', 'Magnetic Field', 'GSE', 1, 4.0, 4000000, 1, 1, 'C1C2C3C4'),
    (14, 6, 'CP_FGM_SPIN_GSM', 'Magnetic field at spin resolution, GSM', 'Magnetic field, spin', 'Science', 'Magnetic Field', 'GSM', 1, 4.0, 4000000, 0, 0, 'C1C2C3C4'),
    (15, 6, 'CP_FGM_FULL', 'Magnetic field at full resolution', 'Magnetic field, full', 'Science', 'High Resolution', NULL, 1, 0.04, 90000000, 0, 0, 'C1C2C3C4'),
    (16, 6, 'CQ_FGM_CAVEATS', 'FGM caveats', 'Caveats', 'Ancillary', 'Caveats', NULL, 1, NULL, 20000, 0, 0, 'C1C2C3C4'),
    (17, 7, 'CP_PEA_MOMENTS', 'Electron moments', 'Electron moments', 'Science', 'Moments', NULL, 3, 4.0, 6000000, 1, 1, 'C1C2C3C4'),
    (18, 7, 'CQ_PEA_CAVEATS', 'PEACE caveats', 'Caveats', 'Ancillary', 'Caveats', NULL, 3, NULL, 20000, 0, 0, 'C1C2C3C4'),
    (19, 8, 'CP_RAP_ESPCT6', 'Electron omnidirectional spectrum', 'Electron spectrum', 'Science', 'Electrons', NULL, 4, 4.0, 3000000, 0, 1, 'C1C2C3C4'),
    (20, 8, 'CP_RAP_HSPCT', 'Proton omnidirectional spectrum', 'Proton spectrum', 'Science', 'Ions', NULL, 4, 4.0, 3000000, 0, 0, 'C1C2C3C4'),
    (21, 8, 'CQ_RAP_CAVEATS', 'RAPID caveats', 'Caveats', 'Ancillary', 'Caveats', NULL, 4, NULL, 20000, 0, 0, 'C1C2C3C4'),
    (22, 9, 'CP_STA_PSD', 'Magnetic power spectral density', 'Magnetic spectra', 'Science', 'Spectra', NULL, 5, 4.0, 7000000, 0, 0, 'C1C2C3C4'),
    (23, 9, 'CQ_STA_CAVEATS', 'STAFF caveats', 'Caveats', 'Ancillary', 'Caveats', NULL, 5, NULL, 20000, 0, 0, 'C1C2C3C4'),
    (24, 10, 'CP_WBD_WAVEFORM', 'Electric field waveform', 'Waveform', 'Science', 'Waveform', NULL, 5, 0.0001, 150000000, 0, 0, 'C1C2C3C4'),
    (25, 10, 'CQ_WBD_CAVEATS', 'WBD caveats', 'Caveats', 'Ancillary', 'Caveats', NULL, 5, NULL, 20000, 0, 0, 'C1C2C3C4'),
    (26, 11, 'CP_WHI_ELECTRON_DENSITY', 'Electron density', 'Electron density', 'Science', 'Density', NULL, 3, 2.0, 1000000, 1, 1, 'C1C2C3C4'),
    (27, 11, 'CQ_WHI_CAVEATS', 'WHISPER caveats', 'Caveats', 'Ancillary', 'Caveats', NULL, 5, NULL, 20000, 0, 0, 'C1C2C3C4'),
    (28, 12, 'CP_AUX_POSGSE_1M', 'Spacecraft position, GSE, 1 minute', 'Position', 'Science', 'Position', NULL, 7, 60.0, 500000, 0, 1, 'C1C2C3C4'),
    (29, 12, 'SP_AUX', 'Attitude and spin', 'Attitude', 'Ancillary', 'Attitude', NULL, 7, 60.0, 300000, 0, 0, 'C1C2C3C4');

INSERT INTO DATASET
SELECT K.KIND_OID * 10 + O.OBSERVATORY_OID, O.ABBREVIATION || '_' || K.SUFFIX,
    K.TITLE || ' (' || O.ABBREVIATION || ')', K.GUI_NAME,
    K.TITLE || ' measured by ' || E.NAME || ' on Cluster ' || O.NAME || '.',
    CASE WHEN K.MAIN_GROUP = 'Science' THEN 'Time series' ELSE 'Caveats' END,
    K.MAIN_GROUP, K.CATEGORY, K.UNIT, O.OBSERVATORY_OID, K.EXPERIMENT_OID, K.MEASUREMENT_TYPE_OID,
    TIMESTAMP '2001-02-01 00:00:00', TIMESTAMP '2012-12-31 23:59:59', TIMESTAMP '2013-06-01 00:00:00',
    TIMESTAMP '2013-05-30 12:00:00', K.RESOLUTION, K.RESOLUTION, K.RESOLUTION, K.MAIN_GROUP = 'Science',
    K.QUICK_LOOK, K.KEY_PRODUCT, E.INVESTIGATOR, K.KIND_OID, 1
FROM DATASET_KIND K JOIN EXPERIMENT E ON E.EXPERIMENT_OID = K.EXPERIMENT_OID
    JOIN OBSERVATORY O ON POSITION(O.ABBREVIATION IN K.SPACECRAFT) > 0;

INSERT INTO DATASET_EXPERIMENT SELECT DATASET_OID, K.EXPERIMENT_OID FROM DATASET D
    JOIN DATASET_KIND K ON D.DATASET_OID / 10 = K.KIND_OID;
-- EFW spacecraft potential is also a product of ASPOC
INSERT INTO DATASET_EXPERIMENT SELECT DATASET_OID, 1 FROM DATASET WHERE DATASET_ID LIKE '%_CP_EFW_L3_P';

-- Inventory records and daily files of every dataset for 1 to 3 January 2005
CREATE TABLE SAMPLE_DAY (DAY_START TIMESTAMP);
INSERT INTO SAMPLE_DAY VALUES ('2005-01-01 00:00:00'), ('2005-01-02 00:00:00'), ('2005-01-03 00:00:00');
INSERT INTO DATASET_INVENTORY (DATASET_ID, START_TIME, END_TIME, NUM_INSTANCES, VERSION)
SELECT D.DATASET_ID, S.DAY_START, DATEADD('SECOND', 86399, S.DAY_START),
    CASE WHEN D.TIME_RESOLUTION IS NULL THEN 1 ELSE CAST(86400 / D.TIME_RESOLUTION AS INT) END, 1
FROM DATASET D CROSS JOIN SAMPLE_DAY S ORDER BY D.DATASET_ID, S.DAY_START;
INSERT INTO FILE (DATASET_OID, FILE_NAME, FILE_PATH, FILE_SIZE, START_DATE, END_DATE, ACTIVE)
SELECT D.DATASET_OID, D.DATASET_ID || '__' || FORMATDATETIME(S.DAY_START, 'yyyyMMdd') || '_V01.cef',
    '/data/cluster/' || D.DATASET_ID || '/', K.FILE_SIZE, S.DAY_START,
    DATEADD('SECOND', 86399, S.DAY_START), 1
FROM DATASET D JOIN DATASET_KIND K ON D.DATASET_OID / 10 = K.KIND_OID CROSS JOIN SAMPLE_DAY S
ORDER BY D.DATASET_OID, S.DAY_START;

-- Parameters: the time tags of every dataset, plus the main quantity of the science ones
INSERT INTO PARAMETER (DATASET_OID, PARAMETER_ID, TYPE, ENTITY, CAT_DESC)
SELECT DATASET_OID, 'time_tags__' || DATASET_ID, 'Support_Data', 'Time', 'Time tags (UT) of the records'
FROM DATASET ORDER BY DATASET_OID;
INSERT INTO PARAMETER (DATASET_OID, PARAMETER_ID, TYPE, ENTITY, CAT_DESC)
SELECT DATASET_OID, REPLACE(REPLACE(UPPER(GUI_NAME), ',', ''), ' ', '_') || '__' || DATASET_ID, 'Data', CATEGORY, TITLE
FROM DATASET WHERE MAIN_GROUP = 'Science' ORDER BY DATASET_OID;

DROP TABLE SAMPLE_DAY;
DROP TABLE DATASET_KIND;

-- Graphical panels (PANEL_ID's second character is the spacecraft) and their source datasets
INSERT INTO PANEL VALUES
    (1, 'C1_PANEL_FGM_B', 'FGM', 'Magnetic field', 1, 'FGM magnetic field, C1', 'ONDEMAND', 0),
    (2, 'C3_PANEL_FGM_B', 'FGM', 'Magnetic field', 2, 'FGM magnetic field, C3', 'ONDEMAND', 0),
    (3, 'C1_PANEL_CIS_N', 'CIS', 'Ion density', 1, 'CIS-HIA ion density, C1', 'ONDEMAND', 1),
    (4, 'C1_PANEL_PEA_N', 'PEACE', 'Electron density', 1, 'PEACE electron density, C1', 'ONDEMAND', 0),
    (5, 'C2_PANEL_EFW_E', 'EFW', 'Electric field', 1, 'EFW electric field, C2', 'ONDEMAND', 0),
    (6, 'C4_PANEL_WHI_N', 'WHISPER', 'Plasma density', 1, NULL, 'ONDEMAND', 0),
    (7, 'C1_PANEL_AUX_POS', 'AUX', 'null', 1, 'Position (not listed)', 'ONDEMAND', 0);
INSERT INTO SOURCE_DATASET (PANEL_OID, SOURCE_DATASET_ID, OPTIONAL) VALUES
    (1, 'C1_CP_FGM_SPIN', 0), (1, 'C1_CP_AUX_POSGSE_1M', 1), (2, 'C3_CP_FGM_SPIN', 0),
    (3, 'C1_CP_CIS-HIA_ONBOARD_MOMENTS', 0), (4, 'C1_CP_PEA_MOMENTS', 0),
    (5, 'C2_CP_EFW_L3_E', 0), (6, 'C4_CP_WHI_ELECTRON_DENSITY', 0), (7, 'C1_CP_AUX_POSGSE_1M', 0);

-- Users (plain passwords: this is a sample archive)
INSERT INTO ARCHIVE_USER VALUES
    ('alice', 'wonderland', 'Alice Liddell', 'alice@example.org'),
    ('bob', 'builder', 'Bob Builder', 'bob@example.org');

-- One saved profile of each kind for alice
INSERT INTO DATASET_PROFILE (PROFILE_NAME, USERNAME) VALUES ('Magnetic field', 'alice');
INSERT INTO DATASET_PROFILE_ITEM VALUES (1, 131, 1), (1, 133, 2);
INSERT INTO GRAPHICAL_PROFILE (PROFILE_NAME, USERNAME) VALUES ('Field overview', 'alice');
INSERT INTO GRAPHICAL_PROFILE_ITEM VALUES (1, 1, 1), (1, 5, 2);
INSERT INTO TIME_PROFILE (PROFILE_NAME, USERNAME) VALUES ('January 2005', 'alice');
INSERT INTO TIME_RANGE (TIME_PROFILE_OID, START_TIME, END_TIME, ITEM_ORDER) VALUES
    (1, '2005-01-01 00:00:00', '2005-01-02 00:00:00', 1);
