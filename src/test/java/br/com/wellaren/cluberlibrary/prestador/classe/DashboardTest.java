/*
 * Checks that Dashboard.decodeJson reads the server's field names and that the getters derive
 * their values from them. The derived values are a summed amount, sign-flipped amounts, an integer
 * acceptance percentage and a periodicity-plus-due-date label that is built through the
 * application's resources.
 */
package br.com.wellaren.cluberlibrary.prestador.classe;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void readsTotalsAmountsPercentAndDueDate() {
        Dashboard dashboard = Dashboard.decodeJson("{\"ValorDia\":120.5,\"ValorReceberPlataformaCanceladasPagApp\":10,"
                + "\"ValorReceberPlataformaCanceladasPagPrestador\":5.5,\"ValorPagarPlataformaFinalizadas\":-35.5,"
                + "\"ValorPagarPlataformaSaldoPendente\":12,\"QtdeJobTotal\":9,\"QtdeJobAceitou\":7,"
                + "\"PeriodicidadeAcertoDesc\":\"Mensal\",\"PosPago_DataVencimento\":\"2024-03-05T10:00:00\"}");

        assertEquals(120.5, dashboard.getValorDia(), 0);
        // The two cancelled-receivable fields are added: 10 + 5.5 gives 15.5.
        assertEquals(15.5, dashboard.getValorReceberPlataformaCanceladas(), 0);
        // The getter flips the sign of the raw value, so -35.5 comes back as 35.5.
        assertEquals(35.5, dashboard.getValorPagarPlataformaFinalizadas(), 0);
        // The same flip works the other way, so a positive 12 reads as -12.
        assertEquals(-12, dashboard.getValorPagarPlataformaSaldoPendente(), 0);
        // 7 accepted of 9 total is 77.77…%, so an expected 77 shows the fraction is truncated, not
        // rounded.
        assertEquals(77, dashboard.getPorcentagemJobAceitou());
        // The label is the periodicity text, then " - Vencimento: ", then the due date as
        // day/month/year with the time dropped.
        assertEquals("Mensal - Vencimento: 05/03/2024",
                dashboard.getPeriodicidadeVencimento(RuntimeEnvironment.getApplication().getResources()));
    }

    @Test
    public void percentIsZeroWhenEitherCountIsZero() {
        // A zero total and a zero accepted count both give 0, whichever side the zero is on.
        assertEquals(0, Dashboard.decodeJson("{\"QtdeJobTotal\":0,\"QtdeJobAceitou\":3}").getPorcentagemJobAceitou());
        assertEquals(0, Dashboard.decodeJson("{\"QtdeJobTotal\":4,\"QtdeJobAceitou\":0}").getPorcentagemJobAceitou());
    }
}
