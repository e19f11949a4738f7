package ejbs;

import java.util.Properties;
import javax.ejb.embeddable.EJBContainer;
import javax.jms.*;
import org.apache.activemq.ActiveMQConnectionFactory;

/* The start: deploys IVTMDB in the embedded container, then sends it a plain request and one per JNDI_CF argument. */
public class IVTStart {
  static EJBContainer container;

  static Session startContainer() throws JMSException {
    Properties p = new Properties();
    p.put("Default JMS Resource Adapter.BrokerXmlConfig", "broker:(vm://localhost)?useJmx=false&persistent=false");
    p.put("Default JMS Resource Adapter.ServerUrl", "vm://localhost");
    container = EJBContainer.createEJBContainer(p);
    Connection con = new ActiveMQConnectionFactory("vm://localhost").createConnection();
    con.start();
    return con.createSession(false, Session.AUTO_ACKNOWLEDGE);
  }

  /* Sends a request to IVTQueue, with JNDI_CF set when cf isn't null; returns it and its reply, or null. */
  static Message[] request(Session s, String cf, Queue replyTo) throws JMSException {
    Message m = s.createMessage();
    m.setJMSReplyTo(replyTo);
    if (cf != null) {
      m.setStringProperty("JNDI_CF", cf);
    }
    s.createProducer(s.createQueue("IVTQueue")).send(m);
    return new Message[] {m, replyTo == null ? null : s.createConsumer(replyTo).receive(3000)};
  }

  public static void main(String[] args) throws JMSException {
    Session s = startContainer();
    for (int i = -1; i < args.length; i++) {
      Message[] r = request(s, i < 0 ? null : args[i], s.createTemporaryQueue());
      System.out.println(r[1] == null ? "No reply within 3 s"
          : ((TextMessage) r[1]).getText() + "; correlated: " + r[0].getJMSMessageID().equals(r[1].getJMSCorrelationID()));
    }
    container.close();
  }
}
