package lsim.result;

import java.io.Serializable;

import edu.garvenex.dpcs.lsim.commons.ElementType;

/**
 * This class is the representation of the information send to evaluators. Contains information from application and worker.
 */
public class Result implements Serializable{

    /**
     * Must stay fixed: results are serialized between nodes, and a changed value makes a receiver
     * reject results from a sender built with the other value.
     */
    private static final long serialVersionUID = 1435134L;
    /**
     * Application id that generate this result
     */
    private String source;
    /**
     * Type of result. Can be a standard result or a partial result
     */
    private String type;
    /**
     * Element information:<br/>
     *   <ul> the id of the element
     *   <ul> the iteration produces
     *   <ul> the type of the element
     */
    private ElementType element;
    /**
     * information sends in the result
     */
    private Object value;

    /**
     * Standard constructor,
     * @param source Application id that generates this info
     * @param type type of result for the information
     * @param element The element information
     * @param value information sends in the result
     */
    public Result(String source, String type, ElementType element, Object value) {
        this.source = source;
        this.type = type;
        this.element = element;
        this.value = value;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public ElementType getElement() {
        return element;
    }

    public Object value() {
        return value;
    }
    
}
