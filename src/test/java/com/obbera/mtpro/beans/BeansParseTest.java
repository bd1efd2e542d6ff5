/*
 * Checks each bean parser against one shape of server answer: a header with a status, plus a
 * response. answer builds that envelope. Each parser is fed one valid item, and its fields are
 * joined with spaces into a single string, so one comparison covers them all. The second half
 * checks that the parsers give null, never a partial list.
 */
package com.obbera.mtpro.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeansParseTest {

	private static String answer(String status, String response) {
		return "{\"header\":{\"status\":\"" + status + "\",\"message\":\"m\"},\"response\":" + response + "}";
	}

	@Test
	public void parseReadsOkAnswersAndGivesNullOnNokOrBrokenOnes() {
		// The status here is lowercase ok, so Accueil accepts it regardless of case.
		Accueil news = Accueil.parse(answer("ok", "[{\"id\":\"7\",\"title\":\"T\",\"description\":\"D\",\"date\":\"01/02/2026 10:00\","
				+ "\"image\":\"i.png\",\"imageDetail\":\"d.png\"}]")).get(0);
		assertEquals("7 T D 01/02/2026 10:00 i.png d.png", news.getId() + " " + news.getTitle() + " " + news.getDescription()
				+ " " + news.getDate() + " " + news.getImage() + " " + news.getImageDetail());
		Agenda event = Agenda.parse(answer("OK", "[{\"title\":\"T\",\"description\":\"D\",\"date\":\"2026-02-01\"}]")).get(0);
		assertEquals("T D 2026-02-01", event.getTitle() + " " + event.getDescription() + " " + event.getDate());
		IndecateurM figure = IndecateurM.parse(answer("OK", "[{\"title\":\"T\",\"description\":\"D\",\"date\":\"d\","
				+ "\"image\":\"i\",\"chiffre\":\"12\",\"unite\":\"DH\"}]")).get(0);
		assertEquals("T D d i 12 DH", figure.getTitle() + " " + figure.getDescription() + " " + figure.getDate() + " "
				+ figure.getImage() + " " + figure.getChiffre() + " " + figure.getUnite());
		// Apropos takes a single object as its response, not an array, yet still yields a list.
		Apropos about = Apropos.parse(answer("OK", "{\"titre\":\"A\",\"description\":\"B\"}")).get(0);
		assertEquals("A B", about.getTitre() + " " + about.getDescription());
		Publication doc = Publication.parse(answer("OK", "[{\"title\":\"T\",\"code\":\"C\",\"url\":\"u.pdf\"}]")).get(0);
		assertEquals("T C u.pdf", doc.getTitle() + " " + doc.getCode() + " " + doc.getUrl());
		// MarchePublic maps title to getTitre, and maps each telechargements entry's pdf to
		// getUrl.
		MarchePublic market = MarchePublic.parse(answer("OK", "[{\"id\":\"3\",\"title\":\"T\",\"description\":\"D\",\"date\":\"d\","
				+ "\"telechargements\":[{\"title\":\"CPS\",\"pdf\":\"cps.pdf\"}]}]")).get(0);
		assertEquals("3 T D d CPS cps.pdf", market.getId() + " " + market.getTitre() + " " + market.getDescription() + " "
				+ market.getDate() + " " + market.getTelechargements().get(0).getTitre() + " "
				+ market.getTelechargements().get(0).getUrl());
		// Numero reads numero, libelle and message beside response at the top level; response
		// itself is an empty string.
		Numero number = Numero.parse("{\"header\":{\"status\":\"OK\"},\"response\":\"\",\"numero\":\"723\","
				+ "\"libelle\":\"L\",\"message\":\"M\"}").get(0);
		assertEquals("723 L M", number.getNumero() + " " + number.getLibelle() + " " + number.getMessage());

		// One missing field drops the whole list, as do a NOK status and a body that is no JSON.
		assertNull(Accueil.parse(answer("OK", "[{\"id\":\"7\",\"title\":\"T\"}]")));
		// Without a response key Numero gives null, even though its own fields are present.
		assertNull(Numero.parse("{\"header\":{\"status\":\"OK\"},\"numero\":\"723\",\"libelle\":\"L\",\"message\":\"M\"}"));
		// Each parser is treated as a function from text to a list, so both failure inputs run
		// through all seven.
		List<Function<String, List<?>>> parsers = Arrays.asList(Accueil::parse, Agenda::parse, IndecateurM::parse,
				Apropos::parse, Publication::parse, MarchePublic::parse, Numero::parse);
		for (Function<String, List<?>> parse : parsers) {
			assertNull(parse.apply(answer("NOK", "[]")));
			// An HTML error page is not JSON, and each parser returns null for it instead of
			// throwing.
			assertNull(parse.apply("<html>Erreur 500</html>"));
		}
	}
}
