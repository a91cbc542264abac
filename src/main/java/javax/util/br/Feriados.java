package javax.util.br;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class Feriados {

    /**
     * Ano corrente usado para calcular as datas
     */
    private int ano;
    /**
     * Data Calendar referente ao Carnaval
     */
    private Calendar dataCarnaval = null;
    /**
     * Data Calendar referente a Páscoa
     */
    private Calendar dataPascoa = null;
    /**
     * Data Calendar referente a Corpus Christi
     */
    private Calendar dataCorpusChristi = null;
    /**
     * Data Calendar referente ao Natal
     */
    private Calendar dataNatal = null;
    /**
     * Data Calendar referente ao Ano Novo
     */
    private Calendar dataAnoNovo = null;
    /**
     * Data Calendar referente ao Dia do Trabalho
     */
    private Calendar diaDoTrabalho = null;
    /**
     * Data Calendar referente ao Dia da Independência
     */
    private Calendar diaDaIndependencia = null;
    /**
     * Data Calendar referente ao Dia de Finados
     */
    private Calendar diaDeFinados = null;
    /**
     * Data Calendar referente ao Tiradentes
     */
    private Calendar tiradentes = null;
    /**
     * Data Calendar referente a Nossa Senhora Aparecida
     */
    private Calendar nossaSenhoraAparecida = null;
    /**
     * Data Calendar referente a Proclamação da Republica
     */
    private Calendar proclamacaoDaRepublica = null;
    /**
     * Data Calendar referente a Sexta Feira Santa
     */
    private Calendar sextaFeiraSanta = null;
    /**
     * Contém o dia do mês da Páscoa
     */
    int diaPascoa = 0;
    /**
     * Contém o mês da Páscoa
     */
    int mesPascoa = 0;

    /**
     * Construtor padrão que usa o ano do calendário atual.
     */
    public Feriados() {
		// Configura o ano atual
        setAno(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * Construtor que recebe o ano como parâmetro.
     *
     * @param Ano O ano usado para o cálculo das datas.
     */
    public Feriados(int Ano) {
        //Chama o método que calcula os feriados passando o ano do parâmetro
        setAno(Ano);
    }

    /**
     * Método que calcula as datas dos feriados para o ano configurado, chamado
     * por setAno.
     */
    private void calculaDatas() {
        //Calcula a Páscoa primeiramente por causa do algoritmo que necessita do seu dia e mês
        //para os dias de Carnaval, Corpus Christi e Sexta-Feira-Santa
        calculaDataDaPascoa();
        //Calcula o dia do Carnaval
        calculaDataCarnaval();
        //Calcula a Corpus Christi
        calculaDataCorpusChristi();
        //Calcula sexta feira santa
        calculaSextaFeiraSanta();
        //Calcula os demais feriados
        // ANO NOVO
        dataAnoNovo = getCalendar(1, 1, ano);
        // TIRADENTES
        tiradentes = getCalendar(21, 4, ano);
        // DIA DO TRABALHO
        diaDoTrabalho = getCalendar(1, 5, ano);
        // DIA DA INDEPENDENCIA
        diaDaIndependencia = getCalendar(7, 9, ano);
        // FINADOS
        diaDeFinados = getCalendar(2, 11, ano);
        // NOSSA SENHORA APARECIDA
        nossaSenhoraAparecida = getCalendar(12, 10, ano);
        // PROCLAMACAO DA REPUBLICA
        proclamacaoDaRepublica = getCalendar(15, 11, ano);
        // NATAL
        dataNatal = getCalendar(25, 12, ano);
    }

    /**
     * @return the ano
     */
    public int getAno() {
        return ano;
    }

    /**
     * @param ano Ano referente ao qual calcular as datas. As datas de todos os
     * feriados são recalculadas.
     */
    public void setAno(int ano) {
        // Validate before assigning, so an out-of-range year throws and leaves the previous year
        // and dates unchanged.
        checaAno(ano);
        this.ano = ano;
        // Every date field is recomputed here, so any value set through the individual setters is
        // replaced.
        calculaDatas();
    }

    /**
     * Método que calcula o dia da Páscoa.
     */
    private void calculaDataDaPascoa() {
        //faz o cálculo dos dias de Páscoa
        int mesPascoa;
        //PRIMEIRA PARTE - Calculo do mês e dia independentes
        //1º passo: Acha o resto da divisao do ano por 19
        int cicloMetonico = ano % 19;

        //2º passo: Acha quociente do ano por 100
        int seculo = ano / 100;

        //3º Passo: Acha o resto da divisao do ano por 100
        int anoDoSeculo = ano % 100;

        //4º Passo: Acha o quociente do passo 2 por 4
        int quocienteSeculo4 = seculo / 4;

        //5º Passo: Acha o resto da divisao do passo 2 por 4
        int restoSeculo4 = seculo % 4;

        //6º Passo: Acha a correcao lunar do passo 2 por 25
        int correcaoLunar = (seculo + 8) / 25;

        //7º Passo: Acha a correcao solar do passo 2 por 3
        int correcaoSolar = (seculo - correcaoLunar + 1) / 3;

        //8º Passo: Acha a epacta do ciclo metonico
        int epacta = (19 * cicloMetonico + seculo - quocienteSeculo4 - correcaoSolar + 15) % 30;

        //9º Passo: Acha o quociente do passo 3 por 4
        int quocienteAno4 = anoDoSeculo / 4;


        //10º Passo: Acha o resto da divisão do resto do passo 3 por 4
        int restoAno4 = anoDoSeculo % 4;


        //11º Passo: Acha o dia apos o domingo da semana Pascal
        int diaDaSemana = (32 + 2 * restoSeculo4 + 2 * quocienteAno4 - epacta - restoAno4) % 7;


        //SEGUNDA PARTE - Ajuste da lua
        //12º Passo: Acha a correcao logo apos a Lua Cheia
        int correcaoLua = (cicloMetonico + 11 * epacta + 22 * diaDaSemana) / 451;

        //13º Passo: Obtem o mes, mes entre 3 - Marco e 4 - Abril correspondente
        mesPascoa = (epacta + diaDaSemana - 7 * correcaoLua + 114) / 31;

        //14º Passo: Obtem o dia da Páscoa em Março ou Abril
        this.diaPascoa = (((epacta + diaDaSemana - 7 * correcaoLua + 114) % 31) + 1);
        // The local mesPascoa shadows the field. The field must be assigned here because the
        // Carnaval, Corpus Christi and Good Friday calculations read diaPascoa and mesPascoa from
        // the fields. For 2024 the steps give epacta 4, diaDaSemana 5 and correcaoLua 0, so (4 + 5
        // + 114) = 123, which yields month 123 / 31 = 3 and day 123 % 31 + 1 = 31, that is March
        // 31.
        this.mesPascoa = mesPascoa;
        //Cria o calendar para armazenar a data da Páscoa
        dataPascoa = getCalendar(diaPascoa, mesPascoa, ano);
    }

    /**
     * Método que calcula o dia do Carnaval
     */
    private void calculaDataCarnaval() {
        // The leap-year flag adds February 29 to the day count that is walked back from Easter.
        int bissexto = 0;
        //Verifica se o ano é bissexto e altera o valor da variável
        if ((ano % 4) == 0 && (ano % 100) != 0 || (ano % 400) == 0) {
            bissexto = 1;
        }
        //Carnaval é 47 dias antes da páscoa
        //Obtém a data do Carnaval normalmente
        int diaCarnaval = 28 + bissexto + 31 + diaPascoa - 47;
        //Verifica se mesPascoa é março
        if (mesPascoa == 3) {
            // diaCarnaval counts days from the start of February when Easter is in March. For 2024
            // it is 28 + 1 + 31 + 31 - 47 = 44, which is greater than 31, so the result is
            // February 44 - 31 = 13.
            if (diaCarnaval > 31) {
                //Data cai em fevereiro
                dataCarnaval = getCalendar(diaCarnaval - 31, mesPascoa - 1, ano);
            } else {
                //Data cai em janeiro
                dataCarnaval = getCalendar(diaCarnaval, mesPascoa - 2, ano);
            }
        } else if (mesPascoa == 4) {
            //Páscoa caiu em Abril
            int ajusteCarnavalEmMarco = 28 + bissexto;
            // When Easter is in April, February's length is used as the cut-off. For 2025 it is 28
            // + 0 + 31 + 20 - 47 = 32, which is greater than 28, so the result is March 32 - 28 =
            // 4.
            if (diaCarnaval > ajusteCarnavalEmMarco) {
                //Data cai em março
                dataCarnaval = getCalendar(diaCarnaval - ajusteCarnavalEmMarco, mesPascoa - 1, ano);
            } else {
                //Data cai em fevereiro
                dataCarnaval = getCalendar(diaCarnaval, mesPascoa - 2, ano);
            }
        }
    }

    /**
     * Método que calcula o dia de Corpus Christi
     */
    private void calculaDataCorpusChristi() {
        //Corpus Christi é 60 dias após Páscoa, abaixo calculo considerando
        //que a páscoa caiu em Abril ou Março
        if (mesPascoa == 3) {
            //Páscoa caiu em Março
            int diaCorpus = diaPascoa + 60 - 30;
            // diaPascoa + 30 is the day count relative to the start of April. For Easter on March
            // 31 it gives 61, which is greater than 30, so the result is May 61 - 31 = 30.
            if (diaCorpus <= 30) {
                //Data cai em Abril
                dataCorpusChristi = getCalendar(diaCorpus, mesPascoa + 1, ano);
            } else {
                //Data cai em Maio
                dataCorpusChristi = getCalendar(diaCorpus - 31, mesPascoa + 2, ano);
            }
        } else if (mesPascoa == 4) {
            //Páscoa caiu em Abril
            int diaCorpus = diaPascoa + 60 - 30;
            // For Easter on April 20 the count is 50, which is greater than 31, so the result is
            // June 50 - 31 = 19.
            if (diaCorpus <= 31) {
                //Data cai em Maio
                dataCorpusChristi = getCalendar(diaCorpus, mesPascoa + 1, ano);
            } else {
                //Data cai em Junho
                dataCorpusChristi = getCalendar(diaCorpus - 31, mesPascoa + 2, ano);
            }
        }
    }

    /**
     * Método que calcula o dia da Sextafeira Santa
     */
    private void calculaSextaFeiraSanta() {
        //obtém a sexta feira santa a partir da páscoa subtraindo dois dias
        //o calendário é preenchido com a data da páscoa (que não pode ser usada
        //pois é uma data de domingo)
        this.sextaFeiraSanta = getCalendar(diaPascoa, mesPascoa, ano);
        //subtrai dois dias dela para ficar sexta feira
        this.sextaFeiraSanta.add(Calendar.DATE, -2);
    }

    /**
     * Método que checa se o ano é válido
     *
     * @param ano Ano a ser testado
     * @return true se o ano for válido
     */
    private boolean checaAno(int ano) {
        boolean returnVal = false;
		// Testa primeiro ano
        if (ano < 1900) {
            // Only years from 1900 through 2499 are accepted. The method never returns false; an
            // invalid year throws instead.
            throw new IllegalArgumentException("O ano deve ser maior ou igual a 1900");
        } else if (ano > 2499) {
            throw new IllegalArgumentException("O ano deve ser menor ou igual a 2499");
        } else {
            returnVal = true;
        }
        return returnVal;
    }

    /**
     * Método que retorna um objeto Calendar com o dia, mes e ano passados.
     *
     * @param dia Dia do mês para o Calendar
     * @param mes Mês para o Calendar (deve ser de 1 a 12)
     * @param ano Ano para o Calendar
     * @return Calendar Objeto configurado com o dia, mês e ano passados
     */
    private Calendar getCalendar(int dia, int mes, int ano) {
        Calendar data = Calendar.getInstance();
        // The month argument is 1 to 12 and is shifted here to Calendar's 0-based month. The time
        // is midnight in the default time zone of getInstance, with no milliseconds left over.
        data.set(ano, mes - 1, dia, 0, 0, 0);
        data.set(Calendar.MILLISECOND, 0);
        return data;
    }

    /**
     * Retorna TODOS os dias dos feriados para o ano em questão.
     *
     * @param outros Outros feriados de que se deseja obter os dias.
     * @return Um <code>Set</code> de <code>Calendar</code> contendo todos os
     * feriados do ano.
     */
    public Set<Calendar> getFeriados(Calendar... outros) {
        //Operador que define o conjunto de feriados
        Set<Calendar> s = new TreeSet<Calendar>();
        //Inclui no conjunto
        s.add(getAnoNovo());
        // The TreeSet orders its entries by instant, and entries with an equal instant collapse
        // into one. Getters that return null, or null elements in outros, make add throw.
        s.add(getCarnaval());
        s.add(getSextaFeiraSanta());
        s.add(getTiradentes());
        s.add(getDiaDoTrabalho());
        s.add(getCorpusChristi());
        s.add(getIndependenciaDoBrasil());
        s.add(getNossaSenhoraAparecida());
        s.add(getFinados());
        s.add(getProclamacaoDaRepublica());
        s.add(getNatal());
        // Se possui outros feriados informados (outro feriado municipal ou
        // estadual, etc) acrescenta tambem.
        if (outros != null) {
            // An explicit null array is skipped, and an empty array adds nothing.
            for (Calendar c : outros) {
                s.add(c);
            }
        }
        return s;
    }

    /**
     * Retorna TODOS os dias dos feriados para o ano e o mês em questão. Ou seja,
     * são retornados os feriados apenas daquele mês. <br /> Esse método pode ser
     * usado, por exemplo, para indicar na tag de calendário os feriados e não
     * apenas os dias comuns. <br /> Esse método faz uso do
     * <code>getFeriados</code> para obter os feriados e depois filtra pelo mês.
     *
     * @param mes Mês em questão, de 0 à 11
     * @param outros Outros feriados de que se deseja obter os dias.
     * @return Um <code>Set</code> de <code>Calendar</code> contendo todos os
     * feriados do mês.
     */
    public Set<Calendar> getFeriados(int mes, Calendar... outros) {
        // Testa se o valor é valido.
        if (!(mes >= 0 && mes <= 11)) {
            // Unlike getCalendar, this month is 0-based, matching Calendar.MONTH.
            throw new IllegalArgumentException("O valor do mês deve ser entre 0 e 11.");
        }
        // Usa o mesmo método, mas usando o outro feriado, se possuir.
        Set<Calendar> s = getFeriados(outros);
        // Novo set para conter o conjunto de feriados (apenas do mês)
        Set<Calendar> retorno = new HashSet<Calendar>();
        // Percorre, filtrando.
        for (Calendar c : s) {
            // Apenas feriados desse mês.
            if (c.get(Calendar.MONTH) == mes) {
                // The entries are the same Calendar objects held by the fields, not copies. The
                // HashSet returned has no defined order.
                retorno.add(c);
            }
        }
        return retorno;
    }

    /**
     * Esse método retorna um <code>Set</code> com todos os dias dos feriados
     * desde mês, filtrando pelo mês. <br /> Faz uso do método getFeriados(int,
     * Calendar...) para obter os feriados do mês, e depois, apenas pega o dia.
     * Se você deseja um conjunto dos dias, esse método pode ser usado, ao invés
     * de obter um Set<Calendar> (usando outros feriados ou não) e depois fazer
     * um laço, obtendo o dia.
     *
     * @param mes Mês em questão, de 0 à 11
     * @param outros Outros feriados de que se deseja obter os dias.
     * @return Um <code>Set</code> de <code>Integer</code> contendo apenas o dia
     * do mês, de todos os feriados do mês informado.
     */
    public Set<Integer> getDias(int mes, Calendar... outros) {
        // Usa o método para obter apenas os feriados daquele mês.
        Set<Calendar> s = getFeriados(mes, outros);
        // Set a ser retornado.
        Set<Integer> retorno = montaColecaoDiasFeriados(s);
        // Retorna
        return retorno;
    }

    /**
     * Método auxiliar para montar a colecao de dias dos feriados a partir de um
     * conjunto de Datas (Calendar).
     *
     * @param dados Conjunto dos feriados
     * @return Apenas os dias dos feriados.
     */
    private Set<Integer> montaColecaoDiasFeriados(Set<Calendar> dados) {
        // Set a ser retornado.
        Set<Integer> retorno = new HashSet<Integer>();
        // Percorre a consistindo no laço e o retorno é direto (método já
        // filtrou os valores).
        for (Calendar c : dados) {
            // Two holidays on the same day of the month give a single entry.
            retorno.add(c.get(Calendar.DAY_OF_MONTH));
        }
        // Retorna
        return retorno;
    }

    /**
     * @return the dataCarnaval
     */
    public Calendar getCarnaval() {
        // This returns the stored object itself, so changes made by a caller alter this instance's
        // date.
        return dataCarnaval;
    }

    /**
     * @param dataCarnaval the dataCarnaval to set
     */
    public void setCarnaval(Calendar dataCarnaval) {
        this.dataCarnaval = dataCarnaval;
    }

    /**
     * @return the dataPascoa
     */
    public Calendar getPascoa() {
        return dataPascoa;
    }

    /**
     * @param dataPascoa the dataPascoa to set
     */
    public void setPascoa(Calendar dataPascoa) {
        this.dataPascoa = dataPascoa;
    }

    /**
     * @return the dataCorpusChristi
     */
    public Calendar getCorpusChristi() {
        return dataCorpusChristi;
    }

    /**
     * @param dataCorpusChristi the dataCorpusChristi to set
     */
    public void setCorpusChristi(Calendar dataCorpusChristi) {
        this.dataCorpusChristi = dataCorpusChristi;
    }

    /**
     * @return the dataNatal
     */
    public Calendar getNatal() {
        return dataNatal;
    }

    /**
     * @param dataNatal the dataNatal to set
     */
    public void setNatal(Calendar dataNatal) {
        this.dataNatal = dataNatal;
    }

    /**
     * @return the dataAnoNovo
     */
    public Calendar getAnoNovo() {
        return dataAnoNovo;
    }

    /**
     * @param dataAnoNovo the dataAnoNovo to set
     */
    public void setAnoNovo(Calendar dataAnoNovo) {
        this.dataAnoNovo = dataAnoNovo;
    }

    /**
     * @return the diaDoTrabalho
     */
    public Calendar getDiaDoTrabalho() {
        return diaDoTrabalho;
    }

    /**
     * @param diaDoTrabalho the diaDoTrabalho to set
     */
    public void setDiaDoTrabalho(Calendar diaDoTrabalho) {
        this.diaDoTrabalho = diaDoTrabalho;
    }

    /**
     * @return the diaDaIndependencia
     */
    public Calendar getIndependenciaDoBrasil() {
        return diaDaIndependencia;
    }

    /**
     * @param diaDaIndependencia the diaDaIndependencia to set
     */
    public void setIndependenciaDoBrasil(Calendar diaDaIndependencia) {
        this.diaDaIndependencia = diaDaIndependencia;
    }

    /**
     * @return the diaDeFinados
     */
    public Calendar getFinados() {
        return diaDeFinados;
    }

    /**
     * @param diaDeFinados the diaDeFinados to set
     */
    public void setFinados(Calendar diaDeFinados) {
        this.diaDeFinados = diaDeFinados;
    }

    /**
     * @return the tiradentes
     */
    public Calendar getTiradentes() {
        return tiradentes;
    }

    /**
     * @param tiradentes the tiradentes to set
     */
    public void setTiradentes(Calendar tiradentes) {
        this.tiradentes = tiradentes;
    }

    /**
     * @return the nossaSenhoraAparecida
     */
    public Calendar getNossaSenhoraAparecida() {
        return nossaSenhoraAparecida;
    }

    /**
     * @param nossaSenhoraAparecida the nossaSenhoraAparecida to set
     */
    public void setNossaSenhoraAparecida(Calendar nossaSenhoraAparecida) {
        this.nossaSenhoraAparecida = nossaSenhoraAparecida;
    }

    /**
     * @return the proclamacaoDaRepublica
     */
    public Calendar getProclamacaoDaRepublica() {
        return proclamacaoDaRepublica;
    }

    /**
     * @param proclamacaoDaRepublica the proclamacaoDaRepublica to set
     */
    public void setProclamacaoDaRepublica(Calendar proclamacaoDaRepublica) {
        this.proclamacaoDaRepublica = proclamacaoDaRepublica;
    }

    /**
     * @return the sextaFeiraSanta
     */
    public Calendar getSextaFeiraSanta() {
        return sextaFeiraSanta;
    }

    /**
     * @param sextaFeiraSanta the sextaFeiraSanta to set
     */
    public void setSextaFeiraSanta(Calendar sextaFeiraSanta) {
        this.sextaFeiraSanta = sextaFeiraSanta;
    }
}
