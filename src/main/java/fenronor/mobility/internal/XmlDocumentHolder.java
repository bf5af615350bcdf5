/*
 * Parses a server response string into a DOM document, with external entities turned off where the
 * parser allows it. It also decodes text with a static key through XorCipher.
 */
package fenronor.mobility.internal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public final class XmlDocumentHolder {
	public Document document;
	private ArrayList<String[]> firstToken = new ArrayList<String[]>();

	private static long key = -5187023152668587490L;

	public XmlDocumentHolder() {
	}

	/**
	 * A null response or a failed parse leaves document null; exceptions are swallowed, so callers
	 * must check it.
	 */
	public XmlDocumentHolder(String serverResponse) {
		if (serverResponse != null) {
			try {
				InputStream stream = new ByteArrayInputStream(serverResponse.getBytes());
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// keep external entities out of the parsed document
				try {
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException ex) {
					// the platform parser does not support these features
				}
				DocumentBuilder dBuilder = factory.newDocumentBuilder();
				document = dBuilder.parse(stream);

				if (document != null) {
					document.getDocumentElement().normalize();
				}
			} catch (IOException ex) {
			} catch (SAXException ex) {
			} catch (ParserConfigurationException ex) {
			} catch (NullPointerException ex) {
			}
		}
	}

	/**
	 * After XorCipher.decode, each char from index 4 on is XORed with one of the first four chars,
	 * chosen by index mod 4, and with (i - 4) times key. Those first four chars act only as a key
	 * and are left out of the result.
	 */
	public static String decodeString(final String str)
	{
		final char[] chars = str.toCharArray();
		final char[] decodedChars = XorCipher.decode(key, chars);
		for (int i = 4; i < decodedChars.length; i++)
		{
			decodedChars[i] ^= decodedChars[i % 4] ^ (i - 4) * key;
		}
		return new String(decodedChars, 4, decodedChars.length - 4);
	}
}
