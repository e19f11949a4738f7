package ejbs;

import Exceptions.ExceptionHandler;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;

/*********************************************************/
/*  This is an example of an MDB to be used in the       */
/* IVT example. It performs the following actions:       */
/* 1) Looks up the CF object out of JNDI                 */
/* 2) Creates a message based on the incoming message    */
/* 3) Sends a message on the reply-to queue              */
/*    and sets the correlation ID to be the message id   */
/* 4) Logs an error to the exception log if anything     */
/*    goes wrong                                         */
/********************************************************/
public class IVTMDB implements MessageListener, MessageDrivenBean {
  private static final long  serialVersionUID = -8070254332864574796L;
  private static final String sccsid = "@(#) MQMBID sn=p930-020-240613 su=_e_IHCSl7Ee-nc-kqTO-cfg pn=com.ibm.mq.connector/IVT/ejbs/IVTMDB.java";

  private String cfJNDIName = "java:comp/env/IVTCF";
  
  /* Replies to the incoming message's reply-to queue; the JNDI_CF property may override the CF name */
  public void onMessage(Message m) 
  {
    InitialContext ctx;
    ConnectionFactory cf;
    Connection con = null;
    Session sess = null;
    MessageProducer mp=null;
    TextMessage tm;
    
    try 
    {
      String jndiName = cfJNDIName;
      String tempCf = m.getStringProperty("JNDI_CF");
    	if( tempCf != null) {
    		if (!isLocalJndiName(tempCf)) {
    			throw new IllegalArgumentException("The IVTMDB received a message with an unsupported JNDI_CF name: " + tempCf);
    		}
    		jndiName = tempCf;
    	}
    	
      ctx = new InitialContext();
      
      /*************************************/
      /* Create session & producer objects */
      /*************************************/
      cf = (ConnectionFactory)ctx.lookup(jndiName);

      // Checked before connecting so that no connection is opened when there is nowhere to reply.
      Destination replyTo = m.getJMSReplyTo();
      if (null == replyTo) {
        throw new IllegalArgumentException("The IVTMDB received a message which does not have a replyTo queue set");
      }

      con = cf.createConnection();
      con.start();
      /**********************************/
      /* Send a text message reply      */
      /**********************************/

      sess = con.createSession(false,Session.AUTO_ACKNOWLEDGE);
      mp = sess.createProducer(replyTo);
      mp.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
    
      tm = sess.createTextMessage("IBM MQ Java EE Connector Architecture IVT test response message from the WMQ_IVT_MDB"); 
      // The requester matches the reply to its request by this ID.
      tm.setJMSCorrelationID(m.getJMSMessageID());
      mp.send(tm);
    }
    catch(Exception je)
    {
      // Every failure is reported here and none leaves onMessage.
      ExceptionHandler.getExceptionHandler().handleException(je);
    } finally {
      if (con != null) {
        try {
          // Closing the connection also closes its session and producer.
          con.close();
        }
        catch (JMSException je) {
          ExceptionHandler.getExceptionHandler().handleException(je);
        }
      }
    }
  }
   
  private static boolean isLocalJndiName(String name) {
    int colon = name.indexOf(':');
    int slash = name.indexOf('/');
    if (colon <= 0 || (slash >= 0 && slash < colon)) {
      return true;
    }
    return "java".equals(name.substring(0, colon));
  }

  public void ejbCreate() {
  }
  
  public void ejbRemove() throws EJBException {
  }

  public void setMessageDrivenContext(MessageDrivenContext ctx) throws EJBException {
  }
}
