/*
 * Builds parse metadata for a command class by reflection. Positional parameters come from
 * @OrderParameter fields, sorted by order, and named options come from @OptionParameter fields,
 * keyed by upper-cased option name. build is the entry point: generateMetadata and
 * generateOptionParameters read the same field map. For each field, getRealType unwraps List and
 * Optional to the element type, and getParameterValueType then picks the value kind. A composite
 * field recurses into its own class, so each nesting level gets its own ordered list and option
 * map.
 */
package kd.bos.xcache.server.cmd.parser;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.xcache.server.cmd.model.Command;
import kd.bos.xcache.server.cmd.model.anntation.BooleanSelector;
import kd.bos.xcache.server.cmd.model.anntation.CompositeParameter;
import kd.bos.xcache.server.cmd.model.anntation.OptionParameter;
import kd.bos.xcache.server.cmd.model.anntation.OrderParameter;
import kd.bos.xcache.server.exception.CacheServerRuntimeException;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.exception.InvalidArgumentException;
import kd.bos.xcache.server.exception.UnExceptedException;
import kd.bos.xcache.server.store.basic.BufferString;
import kd.bos.xcache.server.store.data.Key;
import kd.bos.xcache.server.util.Fields;

public class MetadataBuilder {
    private MetadataBuilder() {
    }


    /**
     * Inspects the runtime class of the given instance, not the bound T, so a subclass instance is
     * described by its own fields.
     */
    public static <T extends Command> CommandMetadata<T> build(T command) {
        Class<T> clazz = (Class<T>) command.getClass();

        Map<String, Field> fieldMap = Fields.getFields(clazz);
        try {
            List<OrderParameterMetadata> metadataList = generateMetadata(fieldMap);
            LinkedHashMap<String, OptionParameterMetadata> optionParameterMetadataMap = generateOptionParameters(fieldMap);

            return new CommandMetadata<>(command.type(), clazz, metadataList, optionParameterMetadataMap);
        } catch (ClassNotFoundException e) {
            throw new UnExceptedException(e, String.format("error when generate metadata for %s", clazz.getName()));
        }
    }


    private static List<OrderParameterMetadata> generateMetadata(Map<String, Field> fieldMap) throws ClassNotFoundException {
        Map<Integer, OrderParameterMetadata> metadataMap = new HashMap<>(fieldMap.size());
        for (Field field : fieldMap.values()) {
            OrderParameter parameter = field.getAnnotation(OrderParameter.class);
            if (null == parameter) {
                continue;
            }

            // For List<Key> or Optional<Long> this is the type argument, Key or Long, so the value
            // kind describes each element, while the isList and isOptional flags keep the wrapper.
            Type fieldType = getRealType(field);
            OrderParameterMetadata metadata = new OrderParameterMetadata(parameter.order(), isOptional(field), parameter.displayName(),
                    field, isList(field), getParameterValueType(fieldType));


            // A boolean positional field must carry @BooleanSelector, because its
            // BoolParamMetadata supplies the usage text that getDisplayName falls back to.
            if (ParameterType.BOOLEAN == metadata.getValueType()) {
                BooleanSelector booleanSelector = field.getAnnotation(BooleanSelector.class);
                if (null == booleanSelector) {
                    throw new CacheServerRuntimeException(ErrorCode.ERROR, String.format("Boolean field[%s] should has annotation [%s]", field.getName(), BooleanSelector.class.getSimpleName()));
                }
                metadata.setBoolParamMetadata(BoolParamMetadata.create(booleanSelector));
            }

            if (ParameterType.COMPOSITE == metadata.getValueType()) {
                // The element type is loaded by name and its fields are walked by the same two
                // builders, so composites can nest inside composites.
                Class<?> realTypeClass = Class.forName(fieldType.getTypeName());
                Map<String, Field> parameterFields = Fields.getFields(realTypeClass);
                List<OrderParameterMetadata> orderParameterMetadataList = generateMetadata(parameterFields);
                LinkedHashMap<String, OptionParameterMetadata> optionParameterMetadataMap =
                        generateOptionParameters(parameterFields);

                metadata.setCompParamMetadata(new CompParamMetadata<>(realTypeClass, orderParameterMetadataList, optionParameterMetadataMap));

            }

            // The duplicate check runs after any nested recursion, so errors inside a composite
            // class are reported first. Two fields with the same order are rejected, naming both
            // fields.
            if (metadataMap.containsKey(metadata.getOrder())) {
                throw new InvalidArgumentException(String.format("Duplicate order %s with %s and %s.", metadata.getOrder(),
                        metadata.getFieldName(), metadataMap.get(metadata.getOrder()).getFieldName()));
            }
            metadataMap.put(metadata.getOrder(), metadata);
        }

        return metadataMap.keySet().stream().sorted().map(order -> metadataMap.get(order)).collect(Collectors.toList());
    }

    /**
     * OptionParameterMetadata upper-cases option names before the duplicate check, so "nx" and
     * "NX" on two fields clash. The LinkedHashMap keeps field iteration order. No BooleanSelector
     * or composite sub-metadata is attached to options.
     */
    private static LinkedHashMap<String, OptionParameterMetadata> generateOptionParameters(Map<String, Field> fieldMap) throws ClassNotFoundException {
        LinkedHashMap<String, OptionParameterMetadata> result = new LinkedHashMap<>();

        for (Field field : fieldMap.values()) {
            OptionParameter parameter = field.getAnnotation(OptionParameter.class);
            if (null == parameter) {
                continue;
            }
            Type fieldType = getRealType(field);
            OptionParameterMetadata metadata =
                    new OptionParameterMetadata(parameter.option(), field, getParameterValueType(fieldType));

            if (result.containsKey(metadata.getOption())) {
                throw new InvalidArgumentException(String.format("Duplicate option %s with %s and %s.", metadata.getOption(),
                        metadata.getFieldName(), result.get(metadata.getOption()).getFieldName()));
            }

            result.put(metadata.getOption(), metadata);

        }

        return result;

    }

    /**
     * For a List or Optional field, returns the first generic type argument of the declared type.
     */
    private static Type getRealType(Field field) {

        if (!isList(field) && !isOptional(field)) {
            return field.getType();
        }
        ParameterizedType parameterizedType = (ParameterizedType) field.getGenericType();
        return parameterizedType.getActualTypeArguments()[0];
    }

    private static ParameterType getParameterValueType(Type type) throws ClassNotFoundException {

        String name = type.getTypeName();
        if (name.equals("long") || Long.class.getName().equals(name)) {
            return ParameterType.LONG;
        } else if (name.equals(Key.class.getName())) {
            return ParameterType.KEY;
        } else if (name.equals(BufferString.class.getName())) {
            return ParameterType.BUFFER_STRING;
        } else if (name.equals(String.class.getName())) {
            return ParameterType.STRING;
        } else if (name.equals("boolean") || Boolean.class.getName().equals(name)) {
            return ParameterType.BOOLEAN;
        } else {
            CompositeParameter compositeParameter = tryGetCompositeParameter(type);
            if (compositeParameter != null) {
                return ParameterType.COMPOSITE;
            }


        }

        throw new CacheServerRuntimeException(ErrorCode.ERROR, "Unknown parameter type " + type);

    }


    private static CompositeParameter tryGetCompositeParameter(Type type) throws ClassNotFoundException {
        Class<?> clazz = Class.forName(type.getTypeName());
        return clazz.getAnnotation(CompositeParameter.class);

    }


    /**
     * True when List is assignable to the declared field type, as for a field declared as List;
     * the generic argument is not examined here.
     */
    private static boolean isList(Field field) {
        return field.getType().isAssignableFrom(List.class);
    }


    /**
     * Same assignability test for Optional, used both for the optional flag and by getRealType.
     */
    private static boolean isOptional(Field field) {
        return field.getType().isAssignableFrom(Optional.class);
    }
}
