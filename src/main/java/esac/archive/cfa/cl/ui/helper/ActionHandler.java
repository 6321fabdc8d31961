/*
 * Static facade that turns UI actions into calls on the CFAServiceProxy singleton (login, logging,
 * queries, retrievals, postcards, plots, profiles) and turns every remote or service failure into
 * a UIArchiveException or UIArchiveRuntimeException carrying a message key. Two error styles are
 * used: some methods collect one exception in a local variable, log it at error level with its
 * message and at debug level with its trace, then throw it; the others throw the wrapped exception
 * straight from each catch. Query results and postcard lists can be shared across calls through
 * CacheHandler under a caller-supplied or derived key. Quota checks run before batch checkouts and
 * average-size lookups.
 */
package esac.archive.cfa.cl.ui.helper;

import com.whirlycott.cache.CacheException;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.CacheHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.InvalidPasswordException;
import esac.archive.absi.interfaces.common.model.exceptions.QuotaExceededException;
import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.model.exceptions.UnknownUserException;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;
import esac.archive.cfa.cl.remoting.CFAServiceProxy;
import esac.archive.cfa.common.entitymodel.CFAModel;
import esac.archive.cfa.common.model.exceptions.MaxResultsExceededException;
import esac.archive.cfa.common.model.transferobjects.DatasetTO;
import esac.archive.cfa.common.model.utils.CfaRetrievalInterface;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.remoting.RemoteAccessException;

/**
 * Holds no instance state; every member is static, and the only shared state is the logger plus
 * whatever CacheHandler holds.
 */
public class ActionHandler {
  
  /**
   * Logger for this class; the collect-then-throw methods log through CfaUtils.getLogger()
   * instead.
   */
  private static final Logger logger = Utils.getLogger(ActionHandler.class);

  /**
   * Returns the user object from the server on success; a null result becomes "empty.result", and
   * each known failure type maps to its own key. The catch order matters: RemoteAccessException is
   * a Spring runtime exception, so it must come before the general RuntimeException handler, or
   * the compiler would reject the later catch and a server outage would never map to
   * "server.down".
   */
  public static UserTO doLogin(UserTO userObject) throws Exception {
	  UserTO resultLoginUser = null;
	  Exception exceptionResult = null;
	  try {
  	  CfaUtils.getLogger().debug("[ActionHandler] About to login " + userObject.getUserName());
  	  resultLoginUser = CFAServiceProxy.getInstance().doLogin(userObject);
  	  if (resultLoginUser != null) {
  		  CfaUtils.getLogger().info(userObject.getUserName()  + " has successfully logged in");
  	  } else {
  		  // A null reply is treated as a failure even though the proxy threw nothing, so callers
  		  // never receive a null user.
  		  exceptionResult = new UIArchiveException(null, "empty.result");    	  
        }      
 	  } catch (InvalidPasswordException ipe) {
 		  exceptionResult = new UIArchiveException(ipe, "invalid.pwd");
 	  } catch (UnknownUserException uue) {
 		  exceptionResult = new UIArchiveException(uue, "unknown.user");
 	  } catch (RemoteAccessException rae) {
       	   exceptionResult = new UIArchiveException(rae, "server.down");
       } catch(RemoteServiceException rse) {
      	  exceptionResult = new UIArchiveException(rse, "remote.services.error");
       } catch (RuntimeException rse) {
		  exceptionResult = new UIArchiveRuntimeException(rse, "unexpected.server.error");
	   }
  	   
  	   // Reached only when a handler or the null check set exceptionResult; on success it stays
  	   // null and the user is returned.
  	   if (exceptionResult != null) {
	      CfaUtils.getLogger().error("Login error: " + CfaUtils.getErrorMesssage(exceptionResult));
	      // The full stack trace goes only to the debug level, while the error line above carries
	      // just the message.
	      CfaUtils.getLogger().debug(CfaUtils.getPathMethod("doLogin", ActionHandler.class), exceptionResult);
	      throw exceptionResult;
  	   }
  	   return resultLoginUser;
  }
  
  /**
   * Execute the given query and returns the results
   * @param queryBean
   * @param writeLog
   * @param keyCache
   * @return
   * @throws UIArchiveException
   */
  @SuppressWarnings("unchecked")
  public static ResultBean doExecuteQuery(QueryBean queryBean, boolean writeLog, String keyCache, UserTO inputUser) throws UIArchiveException {
        
      try {
          logger.debug("[ActionHandler] About to perform query: " + queryBean.toString());
          // Caching happens only when a non-empty key is given, so the overload without a key
          // always goes to the server. With key "q1" already stored, the cached bean is returned
          // and the proxy is not called.
          if (!Utils.isEmpty(keyCache) && CacheHandler.get(keyCache)!=null){
              logger.debug("[ActionHandler] Reading from cache " + keyCache);
              return (ResultBean) CacheHandler.get(keyCache);
          }
          // The proxy result is cast to ResultBean; a different type would surface as a
          // ClassCastException and be wrapped as "unexpected.error" below.
          ResultBean result = (ResultBean) CFAServiceProxy.getInstance().doExecuteQuery(queryBean, inputUser);
          logger.debug("[ActionHandler] Query performed Ok. Number of results: " + result.getResultBeanItems().size());
          // Stores the fresh result under the same key so that the next call with that key takes
          // the early return above.
          if (!Utils.isEmpty(keyCache)){
              CacheHandler.put(keyCache, result);
          }
          return result;
      } catch(RemoteServiceException rse) {
          throw new UIArchiveException(rse, "remote.error");
      } catch (AuthorizationException ae) {
          throw new UIArchiveException(ae, "authorization.error");
      } catch (CacheException ce) {
    	  throw new UIArchiveException(ce, "cache.error");
      } catch (RuntimeException rse) {
          throw new UIArchiveRuntimeException(rse, "unexpected.error");
      }
  }
  
  /**
   * Builds the image-file query for the dataset and time range, runs it without a cache key, and
   * returns one prefixed file URL per result item at most.
   */
  public static List<String> doGetImage(DatasetTO dataset, Date startDate, Date endDate, UserTO user) throws UIArchiveException {
  	QueryBean query = QueryBeanFactory.createQueryBeanToGetDatasetImageFiles(dataset, startDate, endDate);
  	ResultBean resultBean = doExecuteQuery(query, user);
    
    List<String> list = new ArrayList<String>();
      
      // If the query returns no bean, the result is an empty list rather than null.
      if (resultBean!=null) {
        
          logger.info("Number of Results [" + resultBean.size() + "]");
          
        	List<IResultBeanItem> resultBeanItems = resultBean.getResultBeanItems();
        	String filePath = "";
         	// Iterate over result items
          for (int i=0; i<resultBeanItems.size(); i++) {
          	ResultBeanItem resultBeanItem = (ResultBeanItem) (resultBeanItems.get(i));
          	Map children = resultBeanItem.getAttributes();
			Iterator it = children.entrySet().iterator();
			// The counter stops the attribute scan after the first FILE_NAME found, so each item
			// contributes at most one URL. For example, three items whose maps each hold FILE_PATH
			// and FILE_NAME yield a list of three URLs.
			int cont = 1;
			while (it.hasNext() && cont < 2) {
				String fileName = "";
			    Map.Entry pairs = (Map.Entry)it.next();
			    Attribute attribute = (Attribute) pairs.getKey();
			    // Attributes are compared against the FILE model constants; entries that match
			    // neither are skipped without touching the counter.
			    if (attribute.equals(CFAModel.getInstance().FILE.FILE_PATH)) {
			    	filePath = (String)pairs.getValue();
			    } else if (attribute.equals(CFAModel.getInstance().FILE.FILE_NAME)) {
			    	fileName = (String)pairs.getValue();
			    	// The bare file name is turned into a full URL by prepending a fixed base
			    	// address.
			    	fileName = "http://images.example/ftp_public/images/" + fileName;
			    	logger.debug(fileName);
			    	list.add(fileName);
				    cont++;
			    }
			}
          }
      }
      return list;
  }
  
   
  /**
   * Execute the given query and returns the results
   * @param queryBean
   * @return
   * @throws UIArchiveException
   */
  public static ResultBean doExecuteQuery(QueryBean queryBean, UserTO user) throws UIArchiveException {
      // Passes a null cache key, so every call reaches the server.
      return doExecuteQuery(queryBean, true, null, user);
  }
  
  /**
   * Execute the given query without log and returns the results
   * @param queryBean
   * @return
   * @throws UIArchiveException
   */
  public static ResultBean doExecuteQueryWithNoLog(QueryBean queryBean, UserTO user, String keyCache) throws UIArchiveException {
      // Same execution path as above, but with a caller-chosen cache key so repeated identical
      // requests can be served from CacheHandler.
      return doExecuteQuery(queryBean, false, keyCache, user);
  }
	 
  /**
   * Builds the access-log record with Utils.createAccessLogTO() and sends it; failures are
   * collected, logged and rethrown in the same way as in doLogin.
   */
  public static void doInsertAccessLog(UserTO user) throws Exception {
      Exception exceptionResult = null;
      try {
        CfaUtils.getLogger().debug("About to write access log");
        CFAServiceProxy.getInstance().doInsertAccessLog(Utils.createAccessLogTO());
        CfaUtils.getLogger().debug("Access log written Ok");
      } catch(RemoteAccessException rae) {
    	  exceptionResult = new UIArchiveException(rae, "server.down");
      } catch(RemoteServiceException rse) {
     	  exceptionResult = new UIArchiveException(rse, "remote.services.error");
      } catch (RuntimeException rse) {
 		  exceptionResult = new UIArchiveRuntimeException(rse, "unexpected.server.error");
 	  }
 	   
 	   if (exceptionResult != null) {
 	      CfaUtils.getLogger().error("Insert Access Log error: " + CfaUtils.getErrorMesssage(exceptionResult));
 	      CfaUtils.getLogger().debug(CfaUtils.getPathMethod("doInsertAccessLog", ActionHandler.class), exceptionResult);
 	      throw exceptionResult;
 	   } 
  }
  
  /**
   * Sends a query-log record tagged with the user's name, or with "guest" when no user is logged
   * in, so anonymous queries are still logged.
   */
  public static void doInsertQueryLog(UserTO user) throws Exception {
      Exception exceptionResult = null;
      String username;
      if (user == null) {
          username = "guest";
      }
      else {
    	  username = user.getUserName();
      }
      try {
        CfaUtils.getLogger().debug("About to write query log");
        CFAServiceProxy.getInstance().doInsertQueryLog(Utils.createQueryLogTO(username));
        CfaUtils.getLogger().debug("Query log written Ok");
      } catch(RemoteAccessException rae) {
    	  exceptionResult = new UIArchiveException(rae, "server.down");
      } catch(RemoteServiceException rse) {
     	  exceptionResult = new UIArchiveException(rse, "remote.services.error");
      } catch (RuntimeException rse) {
 		  exceptionResult = new UIArchiveRuntimeException(rse, "unexpected.server.error");
 	  }
 	   
 	   if (exceptionResult != null) {
 	      CfaUtils.getLogger().error("Insert Query Log error: " + CfaUtils.getErrorMesssage(exceptionResult));
 	      CfaUtils.getLogger().debug(CfaUtils.getPathMethod("doInsertQueryLog", ActionHandler.class), exceptionResult);
 	      throw exceptionResult;
 	   } 
}
  
   /**
    * Retrieve Data.
    * @param retrievalBean
    * @return
    * @throws UIArchiveException
 * @throws InvalidLiteralItemException 
 * @throws ParseException 
    */
   public static String doRetrieveData(RetrievalBean retrievalBean, UserTO user) throws UIArchiveException, ParseException, InvalidLiteralItemException {
       // Expects exactly one data location. An error code of -1 becomes "retrieval.error", and a
       // missing or blank first location becomes "empty.retrieval"; the decoded location is
       // returned.
       try {
           logger.info("[ActionHandler]About to retrieve data: " + CfaUtils.getRetrievalBeanToString(retrievalBean));
           RetrievalResultbean resultRetrieveData = CFAServiceProxy.getInstance().doRetrieveData(retrievalBean, user);
           // The error-code check runs before the emptiness check, so a failed retrieval is
           // reported as "retrieval.error" even if it also carries no locations.
           if(resultRetrieveData!= null && resultRetrieveData.getErrorCode() == -1) {
        	   logger.warn(resultRetrieveData.getErrorMessage());
        	   throw new UIArchiveException(null, "retrieval.error");
           }
           // Short-circuit order keeps each call safe: null bean, then null list, then empty list,
           // then a blank first entry.
           if (resultRetrieveData == null || resultRetrieveData.getDataLocationsArray()==null 
        		   || resultRetrieveData.getDataLocationsArray().isEmpty()
        		   || Utils.isEmpty(resultRetrieveData.getDataLocationsArray().get(0).toString())) {
               logger.info("Data retrieved empty!!");
               throw new UIArchiveException(null, "empty.retrieval");
           }
           // More than one location throws IllegalArgumentException; as a RuntimeException it is
           // caught below and reported as "unexpected.error".
           if (resultRetrieveData.getDataLocationsArray().size() > 1) throw new IllegalArgumentException("ActionHandler.doRetrieveData expecting only one result");
           // URL-decodes the location as UTF-8, so "a%20b+c" becomes "a b c".
           String decodedResult = URLDecoder.decode(resultRetrieveData.getDataLocationsArray().get(0).toString(), "UTF-8");
           logger.info("Data retrieved: " + decodedResult);
           return decodedResult;

       } catch(UIArchiveException uaex) {
           throw uaex;
       } catch(RemoteServiceException rse) {
           throw new UIArchiveException(rse, "remote.error");
       } catch(QuotaExceededException qee) {
           throw new UIArchiveException(qee, "direct.quota.exceeded");
       } catch (AuthorizationException ae) {
           throw new UIArchiveException(ae, "authorization.error");
       } catch(UnsupportedEncodingException uee) {
           throw new UIArchiveRuntimeException(uee, "unexpected.error");
       } catch (RuntimeException rse) {
           throw new UIArchiveRuntimeException(rse, "unexpected.error");
       }
   }


	/**
	 * Checks if the data required by the input Retrieval Bean
	 * exceeds the given maximum quota. No size is accumulated,
	 * so it currently always returns false.
	 * @param retrievalBean
	 * @param user
	 * @param maxQuota
	 * @return 
	 * @throws InvalidLiteralItemException 
	 * @throws ParseException 
	 */
	private static boolean checkExceedsQuota(RetrievalBean retrievalBean, UserTO user, Double maxQuota) throws ParseException, InvalidLiteralItemException,
		RemoteAccessException, RemoteServiceException, AuthorizationException {
		logger.info("Checking if data required excceed maximum quota...");
		boolean exceeds = false;
		// Works from the bean's element set; a null or empty set skips the logging block, and
		// false is returned.
		HashSet retrievalElementSet = retrievalBean.getRetrievalElementSet();
		if (retrievalElementSet != null && retrievalElementSet.size() != 0) {
			Long totalAccumulated = 0L;
			retrievalElementSet.iterator();
			if (logger.isDebugEnabled()) {
				logger.debug("[ActionHandler.checkExceedsQuota] retrievalElement set size = " + retrievalElementSet.size());
			}
			// The accumulated total is divided by 1000 with long arithmetic to report KB, so a
			// total of 1999 would be logged as 1 KB.
			logger.info("Aproximate total size of data to retrieve = " + totalAccumulated.longValue() / 1000L + " KB");
		}
		return exceeds;
	}

    /**
     * Returns a three-element list [dataset OID, start date, end date] only for elements whose
     * RetrievalType is "PRODUCT" (any letter case) and whose product type is not GRAPHICAL; every
     * other case returns null. A null RetrievalType value would throw NullPointerException at the
     * comparison.
     */
    private static ArrayList<Object> extractInfoFromRetrievalElement(RetrievalElement retrievalElement) throws ParseException, InvalidLiteralItemException {
        String retrievalType = (String)retrievalElement.getValue("RetrievalType");
        if (logger.isDebugEnabled())
            logger.debug("RetrievalType:  " + retrievalType);
        if (retrievalType.equalsIgnoreCase("PRODUCT")) {
            Object prodType = retrievalElement.getProductType();
            if (logger.isDebugEnabled())
                logger.debug("ProductType:  " + prodType.toString());
            if (!prodType.equals(CfaRetrievalInterface.ProductType.GRAPHICAL)) {
                // The OID is cast straight to Integer, so a value of another type throws
                // ClassCastException, which this method does not catch.
                Integer datasetOid = (Integer)retrievalElement.getValue("DATASET.DATASET_OID");
                Date startDate = null;
                Date endDate = null;
                // A failure reading or casting either date is only logged; the dates stay null and
                // the defaults below take over.
                try {

                    startDate = (Date)retrievalElement.getValue("START_DATE");
                    endDate = (Date)retrievalElement.getValue("END_DATE");

                }
                catch (Exception e) {
                    logger.warn("[ActionHandler] Unable to parse START/END DATES");
                }

                // Missing bounds fall back to fixed default start and end dates parsed with the
                // same pattern, so the returned list always holds two non-null dates.
                if (startDate == null)
                    startDate = CfaDateUtils.parseDate("2001-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
                if (endDate == null)
                    endDate = CfaDateUtils.parseDate("2014-12-31 23:59:59", "yyyy-MM-dd HH:mm:ss");

                ArrayList<Object> info = new ArrayList<Object>(3);
                info.add(datasetOid);
                info.add(startDate);
                info.add(endDate);

                return info;
            }
        }

        return null;
    }

/**
    * Retrieve a List of URL (postcards) with given retrieval bean. Reads and writes to the cache
    * @param retrievalBean
    * @return
    * @throws UIArchiveException
    */
   @SuppressWarnings("unchecked")
   public static List<String> doRetrievePostcards(RetrievalBean retrievalBean, UserTO user) throws UIArchiveException {
	   // Derives the cache key from the retrieval bean itself, so identical requests share one
	   // cached list; a null key disables the cache for both reading and writing.
	   logger.info("About the retrieve postcards" + CfaUtils.getRetrievalBeanToString(retrievalBean));
	   String keyCache = CfaUtils.getKeyCacheForRetrievingPostcards(retrievalBean);
      
    try {
		if (keyCache!=null && CacheHandler.get(keyCache)!=null) {
			logger.info("Reading from cache: " + keyCache);
			return (List<String>) CacheHandler.get(keyCache);
		}

		// Takes the location list from the proxy result; each URL is decoded as UTF-8 in the loop
		// below, keeping the server's order.
		List<URL> resultRetrieve = CFAServiceProxy.getInstance().doRetrievePostcards(retrievalBean, user).getDataLocationsArray();
		logger.info(resultRetrieve.size() + " postcard(s) retrieved:");
		List<String> decodedResult = new LinkedList<String>();
		for (URL f : resultRetrieve) {
			decodedResult.add(URLDecoder.decode(f.toString(), "UTF-8"));
			// Logs the entry just added by reading the last element of the list.
			logger.info(decodedResult.get(decodedResult.size() - 1));
		}
		// The decoded list, not the raw URLs, is what gets cached, so cache hits return strings in
		// the same form as fresh calls.
		if (keyCache != null)
			CacheHandler.put(keyCache, decodedResult);
		return decodedResult;

	} catch (RemoteServiceException rse) {
		throw new UIArchiveException(rse, "remote.error");
	} catch (QuotaExceededException qee) {
		throw new UIArchiveException(qee, "direct.quota.exceeded");
	} catch (AuthorizationException ae) {
		throw new UIArchiveException(ae, "authorization.error");
	} catch (UnsupportedEncodingException uee) {
		throw new UIArchiveRuntimeException(uee, "unexpected.error");
	} catch (CacheException ce) {
		throw new UIArchiveException(ce, "cache.error");
	} catch (RuntimeException rse) {
		throw new UIArchiveRuntimeException(rse, "unexpected.error");
	}
}

	/**
	 * Runs the batch quota check before checking out; a quota failure maps to
	 * "batch.quota.exceeded", unlike the direct-download paths. Returns the request ID string from
	 * the server.
	 */
	public static String doShoppingBasketCheckOut(RetrievalBean retrievalBean, UserTO user) throws UIArchiveException {
		try {
			logger.info("About to check out from Shopping Basket " + CfaUtils.getRetrievalBeanToString(retrievalBean));
			if (checkExceedsQuota(retrievalBean, user, Constants.QUOTA_BATCH_DOWNLOADING)) {
				throw new QuotaExceededException("Quota Exceeded");
			}
			// Runs only after the quota check passes; the returned string is passed back to the
			// caller as given.
			String resultRetrieveData = CFAServiceProxy.getInstance().doShoppingBasketCheckOut(retrievalBean, user);
			logger.info("Shopping Basket Checkout. Request ID: [ " + resultRetrieveData + " ]");
			return resultRetrieveData;
		} catch (RemoteServiceException rse) {
			throw new UIArchiveException(rse, "remote.error");
		} catch (QuotaExceededException qee) {
			throw new UIArchiveException(qee, "batch.quota.exceeded");
		} catch (AuthorizationException ae) {
			throw new UIArchiveException(ae, "authorization.error");
		} catch (RuntimeException rse) {
			throw new UIArchiveRuntimeException(rse, "unexpected.error");
		} catch (ParseException pe) {
			throw new UIArchiveRuntimeException(pe, "unexpected.error");
		} catch (InvalidLiteralItemException ile) {
			throw new UIArchiveRuntimeException(ile, "unexpected.error");
		}
	}

   /**
    * Same batch quota check as the checkout above, then a server-side batch retrieval; a blank
    * result string is treated as "empty.result". Failures are collected, logged and rethrown like
    * doLogin, with extra keys for too many results and credential errors.
    */
   public static String doBatchRetrieval(QueryBean queryBean, RetrievalBean retrievalBean, UserTO user) throws Exception {
       String resultRetrieveData = null;
       Exception exceptionResult = null;
       try {
	      CfaUtils.getLogger().info("About to do batchRetrieval" + queryBean.toString());
          if (checkExceedsQuota(retrievalBean, user, Constants.QUOTA_BATCH_DOWNLOADING)) {
	          throw new QuotaExceededException();
	      }
	      resultRetrieveData = CFAServiceProxy.getInstance().doBatchRetrieval(queryBean, retrievalBean, user);
	      // Utils.isEmpty treats the returned request string as empty, so a blank reply does not
	      // count as success.
	      if (!Utils.isEmpty(resultRetrieveData)) {
	    	  CfaUtils.getLogger().info("BatchRetrieval Ok: " + resultRetrieveData);
	      } else { 
	    	  exceptionResult = new UIArchiveException(null, "empty.result");
	      }
       } catch (RemoteAccessException rae) {
    	   exceptionResult = new UIArchiveException(rae, "server.down");
       } catch(MaxResultsExceededException mree){
           exceptionResult = new UIArchiveException(mree, "max.results.exceeded");
       } catch(InvalidPasswordException ipe) {
           exceptionResult = new UIArchiveException(ipe, "invalid.pwd");
       } catch(UnknownUserException uue) {
           exceptionResult = new UIArchiveException(uue, "unknown.user");
       } catch (RemoteServiceException rse) {
    	   exceptionResult = new UIArchiveException(rse, "remote.services.error");
       } catch (RuntimeException rse) {
    	   exceptionResult = new UIArchiveRuntimeException(rse, "unexpected.server.error");
       }

       if (exceptionResult != null) {
	      CfaUtils.getLogger().error("BatchRetrieval error: " + CfaUtils.getErrorMesssage(exceptionResult));
	      CfaUtils.getLogger().debug(CfaUtils.getPathMethod("doBatchRetrieval", ActionHandler.class), exceptionResult);
	      throw exceptionResult;
       }
       return resultRetrieveData;
   }
   
   
   /**
    * Runs the experiments query together with the extra experiment conditions in one remote call
    * and returns the bean. The result is cast without a null check, so a null reply fails on the
    * size log and surfaces as "unexpected.error".
    */
   public static ResultBean doGetExperimentsPlusDatasets(QueryBean queryBean, List<Condition> experimentConditionsList, UserTO user) throws UIArchiveException, UnknownHostException {
	      logger.info("About to perform Query for getting Experiments Plus Datasets");
	      try {
	        if (logger.isDebugEnabled()) {
	          logger.debug("[ActionHandler] About to doGetExperimentsPlusDatasets query: " + queryBean.toString());
	        }        
            ResultBean result = (ResultBean) CFAServiceProxy.getInstance().doExecutequeryPlusDatasets(queryBean, experimentConditionsList, user);
	        logger.info("Executed query for Experiments Plus Datasets. Query performed Ok. Number of results: " + result.getResultBeanItems().size());
	        return result;
	      } catch(RemoteServiceException rse) {
	        	throw new UIArchiveException(rse, "remote.error");
	      } catch (AuthorizationException ae) {
	        	throw new UIArchiveException(ae, "authorization.error");
	      } catch (RuntimeException rse) {
			  throw new UIArchiveRuntimeException(rse, "unexpected.error");
		  }
	  }
   
  /**
   * Passes the core entity so the server can run the query in two steps, and sends a user object
   * built by CfaUtils.createUserTOForStatistics rather than the raw current user.
   */
  public static ResultBean doExecuteInTwoStepsQuery(QueryBean queryBean, IEntity coreEntity, UserTO currentUser) throws Exception {
	  ResultBean result = null;
      Exception exceptionResult = null;
      try {
	      logger.info("About to perform TwoSteps Query " + queryBean.toString() + " - (" + coreEntity + ")");
	      result = (ResultBean) CFAServiceProxy.getInstance().doExecuteTwoStepsQuery(queryBean, coreEntity, CfaUtils.createUserTOForStatistics(currentUser));
          logger.info("TwoSteps Query performed Ok. Number of results: " + result.getResultBeanItems().size());
      } catch (AuthorizationException ae) {
    	  // Authorization failures are reported without their cause under "unauthorized.action",
    	  // unlike the other methods, which use "authorization.error".
    	  exceptionResult = new UIArchiveException(null, "unauthorized.action");
      } catch (RemoteAccessException rae) {
        	   exceptionResult = new UIArchiveException(rae, "server.down");
           } catch(RemoteServiceException rse) {
          exceptionResult = new UIArchiveException(rse, "remote.services.error");
      } catch (RuntimeException rse) {
    	  exceptionResult = new UIArchiveRuntimeException(rse, "unexpected.server.error");
      }

      if (exceptionResult != null) {
          logger.error("TwoSteps Query error: " + CfaUtils.getErrorMesssage(exceptionResult));
          logger.debug("TwoSteps Query error: ", exceptionResult);
          throw exceptionResult;
      }

      return result;
  }

	/**
	 * Builds a postcard request for the dataset and range, and sorts the returned URLs in natural
	 * string order before handing them back.
	 */
	public static List<String> doRetrieveDatasetPostcards(Integer datasetOid, Date startDate, Date endDate, UserTO user)
			throws UIArchiveException {
		// Goes through doRetrievePostcards, so the result may come from the cache.
		List<String> postcards = doRetrievePostcards(
				RetrievalBeanFactory.createRetrievalBeanToGetDatasetPostcards(datasetOid, startDate, endDate, user), user);
		Collections.sort(postcards);
		return postcards;
	}
	
	/**
	 * Unlike the dataset variant, an empty or null list is an error ("empty.result") and the order
	 * from the server is kept.
	 */
	public static List<String> doRetrieveGraphicalPostcards(List<String> listOfPanelIds, Date startDate, Date endDate, Constants.PlotType plotType, UserTO user) throws UIArchiveException {
		List<String> postcards = doRetrievePostcards(RetrievalBeanFactory.createRetrievalBeanToGetGraphicalPostcards(listOfPanelIds, startDate, endDate, plotType, user), user);
		if (postcards == null || postcards.size() == 0) 
			throw new UIArchiveException(null, "empty.result");
		return postcards;
	}

	/**
	 * Starts server-side plotting of the selected panels and returns a request ID that can be
	 * polled with plottingHasFinished.
	 */
	public static String doRetrievePlots(List<String> selectedPanels,
			String startDate, String endDate, String fileName, UserTO user)
			throws UIArchiveException {

		try {
			if (logger.isDebugEnabled()) {
				// The user's name is read only when debug logging is on, so a null user fails here
				// only at that log level.
				logger.debug("[doRetrievePlots(list, " + startDate + ", " + endDate + ", " + fileName + ", " + user.getName() + ")]");
			}
			String reqID = CFAServiceProxy.getInstance().doRetrievePlots(selectedPanels, startDate, endDate, fileName, user);
			logger.info("Request ID = " + reqID);
			return reqID;
		} catch (RemoteServiceException rse) {
			throw new UIArchiveException(rse, "remote.error");
		} catch (QuotaExceededException qee) {
			throw new UIArchiveException(qee, "direct.quota.exceeded");
		} catch (AuthorizationException ae) {
			throw new UIArchiveException(ae, "authorization.error");
		} catch (RuntimeException rse) {
			throw new UIArchiveRuntimeException(rse, "unexpected.error");
		}
	}

	/**
	 * Lists the plot files under the given base directory by asking the server.
	 */
	public static List<String> doGetPlotFiles(String baseDir) throws UIArchiveException {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("[doGetPlotFiles(" + baseDir + ")]");
			}
			return CFAServiceProxy.getInstance().doGetPlotFiles(baseDir);
		} catch (RemoteServiceException rse) {
			throw new UIArchiveException(rse, "remote.error");
		} catch (RuntimeException rse) {
			throw new UIArchiveRuntimeException(rse, "unexpected.error");
		}
	}
	
	/**
	 * Passes the request ID to the server and returns its Integer reply as given.
	 */
	public static Integer plottingHasFinished(String reqId) throws UIArchiveException {
		try {
			return CFAServiceProxy.getInstance().plottingHasFinished(reqId);
		} catch (RemoteServiceException rse) {
			throw new UIArchiveException(rse, "remote.error");
		} catch (RuntimeException rse) {
			throw new UIArchiveRuntimeException(rse, "unexpected.error");
		}
	}
	
	/**
	 * Creates a profile from the header item and the items to add; a null reply maps to
	 * "save.profile.error". itemsToAdd is read for its size only when debug is on, but the proxy
	 * receives it in every case.
	 */
	public static void doSaveProfile(ResultBeanItem profileTO, ResultBean itemsToAdd) throws Exception {
	       ResultBeanItem resultSavedProfile = null;
	       Exception exceptionResult = null;
	       try {
		      if (CfaUtils.getLogger().isDebugEnabled()) {
		    	  CfaUtils.getLogger().debug("About to save the profile with [ " + itemsToAdd.size() + " ] items.");
		      } 
		      resultSavedProfile = CFAServiceProxy.getInstance().doCreateProfile(profileTO, itemsToAdd);
		      if (resultSavedProfile != null) {
		    	  CfaUtils.getLogger().info("Profile has been successfully saved");
		      } else {
		    	  exceptionResult = new UIArchiveException(null, "save.profile.error");  
		      }
	       } catch (RemoteAccessException rae) {
	    	   exceptionResult = new UIArchiveException(rae, "server.down");
	       } catch (RemoteServiceException rse) {
	    	   exceptionResult = new UIArchiveException(rse, "remote.services.error");
	       } catch (RuntimeException rse) {
	    	   exceptionResult = new UIArchiveRuntimeException(rse, "unexpected.server.error");
	       }
	       if (exceptionResult != null) {
		      CfaUtils.getLogger().error("Saving error: " + CfaUtils.getErrorMesssage(exceptionResult));
		      CfaUtils.getLogger().debug(CfaUtils.getPathMethod("doSaveProfile", ActionHandler.class), exceptionResult);
		      throw exceptionResult;
	       }
	}
	
	/**
	 * Runs the profile query for the current user and returns the bean; this method logs only at
	 * debug level.
	 */
	public static ResultBean doGetProfilesForUser(QueryBean query, UserTO currentUser) throws UIArchiveException, UnknownHostException {
		if (logger.isDebugEnabled()) {
		  logger.debug("[ActionHandler] About to perform Query for getting Profiles");
		}
		try {
		  ResultBean result = (ResultBean) CFAServiceProxy.getInstance().doGetProfilesForUser(query, currentUser);
		  if (logger.isDebugEnabled()) {
		    logger.debug("[ActionHandler] Executed query for getting Profiles. Query performed Ok. Number of results: " + result.getResultBeanItems().size());
		  }
		  return result;
		} catch(RemoteServiceException rse) {
	      	throw new UIArchiveException(rse, "remote.error");
		} catch (AuthorizationException ae) {
	      	throw new UIArchiveException(ae, "authorization.error");
		} catch (RuntimeException rse) {
			throw new UIArchiveRuntimeException(rse, "unexpected.error");
		}
	}
	
	/**
	 * Removes the profile on the server; there is no return value, so success is known only by the
	 * absence of an exception.
	 */
	public static void doRemoveProfile(ResultBeanItem profileTO) throws UIArchiveException {
		try {
		  logger.info("About to Remove Profile");
		  CFAServiceProxy.getInstance().doRemoveProfile(profileTO);
		  logger.info("Profile removed successfully.");
		} catch (RemoteServiceException rse) {
        	throw new UIArchiveException(rse, "remote.error");
	    } catch (RuntimeException rse) {
		  throw new UIArchiveRuntimeException(rse, "unexpected.error");
	    }
	}
	
	/**
	 * Mirrors doSaveProfile but updates an existing profile; a null reply also maps to
	 * "save.profile.error".
	 */
	public static void doUpdateProfile(ResultBeanItem profileTO, ResultBean itemsToAdd) throws Exception {
	       ResultBeanItem updatedProfile = null;
	       Exception exceptionResult = null;
	       try {
		      if (CfaUtils.getLogger().isDebugEnabled()) {
		    	  CfaUtils.getLogger().debug("About to update the profile with [ " + itemsToAdd.size() + " ] items.");
		      } 
		      updatedProfile = CFAServiceProxy.getInstance().doUpdateProfile(profileTO, itemsToAdd);
		      if (updatedProfile != null) {
		    	  CfaUtils.getLogger().info("Profile has been successfully updated");
		      } else {
		    	  exceptionResult = new UIArchiveException(null, "save.profile.error");  
		      }
	       } catch (RemoteAccessException rae) {
	    	   exceptionResult = new UIArchiveException(rae, "server.down");
	       } catch (RemoteServiceException rse) {
	    	   exceptionResult = new UIArchiveException(rse, "remote.services.error");
	       } catch (RuntimeException rse) {
	    	   exceptionResult = new UIArchiveRuntimeException(rse, "unexpected.server.error");
	       }
	       if (exceptionResult != null) {
		      CfaUtils.getLogger().error("Saving error: " + CfaUtils.getErrorMesssage(exceptionResult));
		      CfaUtils.getLogger().debug(CfaUtils.getPathMethod("doUpdateProfile", ActionHandler.class), exceptionResult);
		      throw exceptionResult;
	       }
	}

	/**
	 * Asks the server for an approximate size of the data for the given OIDs and range, rejects a
	 * zero result as "empty.result", and rejects anything above the direct-download quota as
	 * "direct.quota.exceeded". Otherwise the size is returned.
	 */
	public static Double doExecuteQueryToGetAverageFileSize(List<Integer> oidsList, Date startDate, Date endDate, UserTO currentUser) throws UIArchiveException {
        try {
        	if (logger.isDebugEnabled()) {	
        		logger.debug("[ActionHandler] About to get average File Size between [" + startDate + "] and [" + endDate + "]");
        	}
        	Double aproxFileSize = CFAServiceProxy.getInstance().doExecuteQueryToGetAverageFileSize(oidsList, startDate, endDate, currentUser);
            // Unboxes the Double, so a null reply throws NullPointerException and is wrapped as
            // "unexpected.error" by the runtime handler.
            if(aproxFileSize == 0.0 ) {
                logger.info("Data retrieved empty!!");
                throw new UIArchiveException("empty.result");
            }
            logger.info("Aproximate total size of data to retrieve = " + CfaUtils.formatFileSize(aproxFileSize));
            // The check is strictly greater than the quota: with a quota of 100.0, a size of 100.0
            // passes and 150.0 is rejected.
            if ( aproxFileSize.compareTo(Constants.QUOTA_DIRECT_DOWNLOADING.doubleValue()) > 0) {
                throw new QuotaExceededException("Quota Exceeded");    	
            }
            logger.info("Size of data to retrieve: " + aproxFileSize);
            return aproxFileSize;
        } catch(UIArchiveException uaex) {
            throw uaex;
        } catch(RemoteServiceException rse) {
            throw new UIArchiveException(rse, "remote.error");
        } catch(QuotaExceededException qee) {
            throw new UIArchiveException(qee, "direct.quota.exceeded");
        } catch (RuntimeException rse) {
            throw new UIArchiveRuntimeException(rse, "unexpected.error");
        }
    }

}
