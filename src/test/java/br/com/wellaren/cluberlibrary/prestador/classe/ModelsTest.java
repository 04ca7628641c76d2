/*
 * Deserializes server models with Gson and checks the getters that derive values from the raw
 * fields. These are the price breakdown of CalculoServicoItem and the credit/debit label of
 * CartaoCredito. The test also covers how Cidade and Cliente map their ID and name fields onto
 * Listable's id and label, and how Avaliacao and DestinoCompleto expose their plain fields.
 */
package br.com.wellaren.cluberlibrary.prestador.classe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.Resources;

import br.com.wellaren.cluberlibrary.prestador.interfaces.Listable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    /**
     * The pattern matches the zone-less DataHoraCriacao timestamp decoded in the last test.
     */
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

    @Test
    public void priceBreakdownFromJson() {
        CalculoServicoItem item = gson.fromJson("{\"TaxaFixa\":2.5,\"ValorTaxaPorcentagem\":1.5,\"Valor\":30,"
                + "\"FatorTabelaDinamica\":1.5,\"ValorFixoFaixaPrecoCidade\":4,\"ValorAdicionalFaixaPrecoCidade\":1}", CalculoServicoItem.class);

        // 4 is TaxaFixa 2.5 plus ValorTaxaPorcentagem 1.5.
        assertEquals(4, item.getCustoFixo(), 0);
        // The subtotal divides Valor by the dynamic factor: 30 / 1.5 = 20.
        assertEquals(20, item.getValorSubtotal(), 1e-9);
        // The total is Valor as given, unaffected by the factor.
        assertEquals(30, item.getValorTotal(), 0);
        // The city price-range total adds the fixed 4 and the additional 1, giving 5.
        assertEquals(5, item.getValorTotalFaixaPrecoCidade(), 0);

        // A missing or non-positive dynamic factor counts as 1
        assertEquals(30, gson.fromJson("{\"Valor\":30,\"FatorTabelaDinamica\":0}", CalculoServicoItem.class).getValorSubtotal(), 0);
        assertEquals(30, gson.fromJson("{\"Valor\":30,\"FatorTabelaDinamica\":-2}", CalculoServicoItem.class).getValorSubtotal(), 0);
    }

    @Test
    public void cardTypeText() {
        Resources res = RuntimeEnvironment.getApplication().getResources();

        assertEquals("Crédito", gson.fromJson("{\"TipoCartao\":\"C\"}", CartaoCredito.class).getTipoCartaoText(res));
        // A lowercase code maps the same as uppercase, so the comparison ignores case.
        assertEquals("Crédito", gson.fromJson("{\"TipoCartao\":\"c\"}", CartaoCredito.class).getTipoCartaoText(res));
        assertEquals("Débito", gson.fromJson("{\"TipoCartao\":\"D\"}", CartaoCredito.class).getTipoCartaoText(res));
        // An empty code and a missing field both give an empty string, not null.
        assertEquals("", gson.fromJson("{\"TipoCartao\":\"\"}", CartaoCredito.class).getTipoCartaoText(res));
        assertEquals("", gson.fromJson("{}", CartaoCredito.class).getTipoCartaoText(res));
    }

    @Test
    public void serverModelsAsTheJsonGaveThem() {
        Listable cidade = gson.fromJson("{\"CidadeID\":3550308,\"CidadeDesc\":\"São Paulo\",\"EstadoID\":35}", Cidade.class);
        // The numeric ID field comes back as a long id, and the description or name field becomes
        // the label.
        assertEquals(3550308L, cidade.getId());
        assertEquals("São Paulo", cidade.getLabel());

        Listable cliente = gson.fromJson("{\"ClienteID\":12,\"ClienteNome\":\"Ana\",\"GeneroUsuarioID\":2}", Cliente.class);
        assertEquals(12L, cliente.getId());
        assertEquals("Ana", cliente.getLabel());
        assertEquals(Long.valueOf(2), ((Cliente) cliente).getGeneroUsuarioID());
        // GeneroUsuarioID is boxed, so an absent field stays null instead of defaulting to 0.
        assertNull(gson.fromJson("{\"ClienteID\":13}", Cliente.class).getGeneroUsuarioID());

        Avaliacao avaliacao = gson.fromJson("{\"AvaliacaoID\":1,\"SolicitacaoID\":2,\"Nota\":5,\"Comentario\":\"Ótimo\"}", Avaliacao.class);
        assertEquals(5, avaliacao.getNota());
        assertEquals("Ótimo", avaliacao.getComentario());

        // Lat and Lon arrive as JSON strings; getLatLng parses them into numbers.
        DestinoCompleto destino = gson.fromJson("{\"DestinoID\":4,\"DestinoEndereco\":\"Rua A, 10\",\"Lat\":\"-23.5\",\"Lon\":\"-46.6\","
                + "\"Distancia\":3.2,\"StatusDestinoDesc\":\"Entregue\",\"DataHoraCriacao\":\"2024-03-05T10:00:00\"}", DestinoCompleto.class);
        assertEquals(4, destino.getDestinoID());
        assertEquals("Rua A, 10", destino.getDestinoEndereco());
        assertEquals(3.2, destino.getDistancia(), 0);
        assertEquals("Entregue", destino.getStatusDestinoDesc());
        assertEquals(-46.6, destino.getLatLng().longitude, 0);
    }
}
